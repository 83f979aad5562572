/*
 * Runs on the UI thread with a mark-user reply. It shows an error toast with the message for a
 * non-zero code, and for code 0 a success toast asking the user to refresh.
 */
package app.listeners;

import android.widget.Toast;


public final class MarkUserResultRunnable implements Runnable{
    public final MarkUserCallback owner;
    public final int code;
    public final String message;

    public MarkUserResultRunnable(MarkUserCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }
    @Override
    public final void run() {

        if (this.code != 0) {
            Toast.makeText(this.owner.activity.appContext,
                    new StringBuilder("mark user 发生错误：").append(this.message).toString(),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The success case does not refresh the list itself; the text only asks the user to do
            // so.
            Toast.makeText(
                    this.owner.activity.appContext,
                    "mark user成功,请刷新",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
