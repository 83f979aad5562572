/*
 * Shows the toast for a finished delUid request, picking success or error text from the result
 * code.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;


public final class DelUidToastRunnable implements Runnable {
    public final UserListCallback2 owner;
    public final int resultCode;
    public final String errorMessage;

    public DelUidToastRunnable(UserListCallback2 owner, int resultCode, String errorMessage) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
    }

    @Override public final void run() {
        Context c;
        String s;
        // Only code 0 counts as success; any other value, negative ones included, shows the error
        // prefix followed by the message.
        if (resultCode != 0) {
            c = owner.activity.appContext;
            s = new StringBuilder("delUid 发生错误：").append(errorMessage).toString();
        } else {
            c = owner.activity.appContext;
            // On success the message is ignored, and the text asks the user to refresh.
            s = "delUid 成功,请刷新";
        }
        Toast.makeText(c,s,Toast.LENGTH_SHORT).show();
    }
}
