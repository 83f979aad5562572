/*
 * Runs on the UI thread after a payment request fails. It shows the message in a short toast using
 * the activity context and then finishes ChargeVipActivity.
 */
package app.listeners;

import android.widget.Toast;

import common.BaseActivity;

/** Handles payment error — shows toast with error details. */
public final class PayErrorRunnable implements Runnable {

  public final ChargePayCallback owner;
  public final String message;

  public PayErrorRunnable(ChargePayCallback pc, String msg) {
    owner = pc;
    message = msg;
  }

  @Override
  public final void run() {
    BaseActivity att = owner.activity;
    Toast.makeText(att.context, "pay error : " + message, Toast.LENGTH_SHORT).show();
    owner.activity.finish();
  }
}
