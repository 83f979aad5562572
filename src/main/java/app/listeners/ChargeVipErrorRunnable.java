/*
 * Runnable that shows a short toast reporting a chargeVip network error, with the failure message
 * appended. It reaches its context through the owner callback's activity.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

/** Runnable that shows a network error toast after VIP charge. */
public final class ChargeVipErrorRunnable implements Runnable {
  public final UserListCallback owner;
  public final String message;

  public ChargeVipErrorRunnable(UserListCallback pc_1, String msg) {
    owner = pc_1;
    message = msg;
  }

  @Override
  public final void run() {
    Context context_2 = owner.activity.appContext;
    String message_2 = "chargeVip 网络发生错误：" + message;
    Toast.makeText(context_2, message_2, Toast.LENGTH_SHORT).show();
  }
}
