/*
 * Runnable that shows a short toast made of a data-error prefix and the given message, in the
 * context of the fragment held by the FragmentRequestCallback.
 */
package app.listeners;

import android.widget.Toast;

public final class DataErrorRunnable implements Runnable {
    public final FragmentRequestCallback task;
    public final String message;

    public final void run() {
        String msg = new StringBuilder("数据错误: ").append(this.message).toString();
        Toast.makeText(this.task.fragment.context, msg, Toast.LENGTH_SHORT).show();
    }

    public DataErrorRunnable(FragmentRequestCallback task2, String message2) {
        this.task = task2;
        this.message = message2;
    }
}
