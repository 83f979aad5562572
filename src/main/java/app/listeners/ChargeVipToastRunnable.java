/*
 * Runnable that turns a chargeVip result code into a short toast, using the owner callback's
 * activity context.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

/** Runnable that shows a toast after VIP charge result. */
public final class ChargeVipToastRunnable implements Runnable {
  public final UserListCallback owner;
  public final int code;
  public final String message;

  public ChargeVipToastRunnable(UserListCallback pc_1, int result, String msg) {
    owner = pc_1;
    code = result;
    message = msg;
  }

  @Override
  public final void run() {
    Context context;
    String text;
    // Code 0 shows a fixed success text asking the user to refresh; any other code, negative ones
    // included, appends the server message to an error prefix.
    if (code != 0) {
      context = owner.activity.appContext;
      text = "chargeVip发生错误：" + message;
    } else {
      context = owner.activity.appContext;
      text = "chargeVip成功,请刷新";
    }
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }
}
