/*
 * Shows a short toast for a failed delUid request, with the error text appended to a fixed prefix
 * and the activity's appContext as the context.
 */
package app.listeners;

import android.widget.Toast;


public final class DelUidNetworkErrorRunnable implements Runnable {
    public final UserListCallback2 owner;
    public final String errorMessage;

    public DelUidNetworkErrorRunnable(UserListCallback2 owner, String errorMessage) {
        this.owner = owner;
        this.errorMessage = errorMessage;
    }

    @Override public final void run() {
        Toast.makeText(owner.activity.appContext,
                new StringBuilder("delUid 网络发生错误：").append(errorMessage).toString(), Toast.LENGTH_SHORT).show();
    }
}
