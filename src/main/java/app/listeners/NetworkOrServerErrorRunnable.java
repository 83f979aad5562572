/*
 * Runnable that shows a short toast with a network-or-server error prefix followed by the message,
 * in the context of the fragment held by the FragmentRequestCallback.
 */
package app.listeners;

import android.widget.Toast;

public final class NetworkOrServerErrorRunnable implements Runnable {
    public final FragmentRequestCallback task;
    public final String message;

    public final void run() {
        String msg = new StringBuilder("网络或服务器错误: ").append(this.message).toString();
        Toast.makeText(this.task.fragment.context, msg, Toast.LENGTH_SHORT).show();
    }

    public NetworkOrServerErrorRunnable(FragmentRequestCallback task2, String message2) {
        this.task = task2;
        this.message = message2;
    }
}
