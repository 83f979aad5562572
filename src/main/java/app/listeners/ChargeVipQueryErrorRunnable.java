/*
 * Runs on the UI thread after a failed charge request: it shows a long toast with the failure
 * message, then finishes the charge activity.
 */
package app.listeners;

import android.widget.Toast;


public final class ChargeVipQueryErrorRunnable implements Runnable {
    public final ChargeVipRequestCallback owner;
    public final String message;

    public ChargeVipQueryErrorRunnable(ChargeVipRequestCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(
                this.owner.activity.context,
                new StringBuilder("query error : ").append(this.message).toString(),
                Toast.LENGTH_LONG).show();

        // Because of this finish, a network failure ends the charge screen just as any reply does
        // in PayResultRunnable2.
        this.owner.activity.finish();
    }
}
