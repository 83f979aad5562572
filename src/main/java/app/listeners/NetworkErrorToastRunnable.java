/*
 * Shows a short toast with a fixed network-or-server-error prefix and the failure message.
 * FragmentRequestCallback posts it on the UI thread from onFailure.
 */
package app.listeners;

import android.widget.Toast;


public final class NetworkErrorToastRunnable implements Runnable {
    public final FragmentRequestCallback owner;
    public final String message;

    public NetworkErrorToastRunnable( FragmentRequestCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {

        Toast.makeText(this.owner.fragment.context, new StringBuilder("网络或服务器错误: ").append(this.message).toString(), Toast.LENGTH_SHORT).show();
    }
}
