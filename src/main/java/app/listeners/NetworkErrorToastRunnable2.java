/*
 * Shows a short toast for a network or server error on the owning callback's fragment context,
 * with the error text after a fixed prefix.
 */
package app.listeners;

import android.widget.Toast;


public final class NetworkErrorToastRunnable2 implements Runnable {
    public final FragmentRequestCallback owner;
    public final String errorMessage;

    public NetworkErrorToastRunnable2(FragmentRequestCallback owner, String errorMessage) {
        this.owner = owner;
        this.errorMessage = errorMessage;
    }

    @Override public final void run() {
        Toast.makeText(owner.fragment.context, new StringBuilder("网络或服务器错误: ").append(errorMessage).toString(), Toast.LENGTH_SHORT).show();
    }
}
