/*
 * Shows a short toast with a fixed network-or-server-error prefix followed by the failure message.
 * AboutMeRequestCallback posts it to the UI thread from onFailure.
 */
package app.listeners;

import android.widget.Toast;


public final class AboutMeNetworkErrorRunnable implements Runnable {
    public final AboutMeRequestCallback owner;
    public final String message;

    public AboutMeNetworkErrorRunnable(AboutMeRequestCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(this.owner.activity.context, new StringBuilder("网络或服务器错误: ").append(this.message).toString(), Toast.LENGTH_SHORT).show();
    }
}
