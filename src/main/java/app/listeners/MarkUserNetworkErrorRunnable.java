/*
 * Shows a short toast, using the user-list activity's app context, with a fixed mark-user
 * network-error prefix and the failure message. MarkUserCallback posts it from onFailure.
 */
package app.listeners;

import android.widget.Toast;


public final class MarkUserNetworkErrorRunnable implements Runnable{
    public final  MarkUserCallback owner;
    public final String message;

    public MarkUserNetworkErrorRunnable(MarkUserCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }
    @Override
    public final void run() {
        Toast.makeText(this.owner.activity.appContext,
                new StringBuilder("mark user 网络发生错误：").append(this.message).toString(),
                Toast.LENGTH_SHORT).show();
    }
}
