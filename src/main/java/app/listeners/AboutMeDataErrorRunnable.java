/*
 * Shows a short toast with a fixed data-error prefix followed by the reply message.
 * AboutMeRequestCallback posts it to the UI thread when a reply code is non-zero.
 */
package app.listeners;

import android.widget.Toast;


public final class AboutMeDataErrorRunnable implements Runnable {
    public final AboutMeRequestCallback owner;
    public final String message;

    public AboutMeDataErrorRunnable(AboutMeRequestCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity.context, new StringBuilder("数据错误: ").append(this.message).toString(), Toast.LENGTH_SHORT).show();
    }
}
