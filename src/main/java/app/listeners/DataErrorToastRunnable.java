/*
 * Shows a short toast with a fixed data-error prefix and the reply message.
 * FragmentRequestCallback posts it on the UI thread when a reply code is non-zero.
 */
package app.listeners;

import android.widget.Toast;


public final class DataErrorToastRunnable implements Runnable {
    public final FragmentRequestCallback owner;
    public final String message;

    public DataErrorToastRunnable(FragmentRequestCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {

        Toast.makeText(owner.fragment.context, new StringBuilder("数据错误: ").append(message).toString(), Toast.LENGTH_SHORT).show();
    }
}
