/*
 * Shows the outcome of a charge reply on the UI thread, then closes the charge activity.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;


public final class PayResultRunnable2 implements Runnable {
    public final ChargeVipRequestCallback owner;
    public final int code;
    public final String message;

    public PayResultRunnable2
            (ChargeVipRequestCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }
    @Override
    public final void run() {
        if (this.code == 0) {
            Toast.makeText(
                    this.owner.activity.context,
                    "支付成功",
                    Toast.LENGTH_LONG).show();
            // On success, the ActionPayResult broadcast lets receivers registered for that action
            // react to the payment.
            Intent intent = new Intent("ActionPayResult");
            this.owner.activity.sendBroadcast(intent);
        } else {
            Toast.makeText(
                    this.owner.activity.context,
                    new StringBuilder("query error : ").append(this.message).toString(),
                    Toast.LENGTH_LONG).show();
        }

       // finish runs for both codes, so the charge screen always closes after a reply.
       this.owner.activity.finish();
    }
}
