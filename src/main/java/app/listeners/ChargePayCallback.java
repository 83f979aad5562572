/*
 * Receives the payment API result and moves it onto the ChargeVipActivity UI thread. A failure
 * goes to PayErrorRunnable and a response goes to PayResultRunnable.
 */
package app.listeners;

import com.example.ffmpeg_test.ChargeVipActivity;

import common.ApiClient2;

/** Payment API callback — dispatches result to UI for Weixin pay. */
public final class ChargePayCallback implements ApiClient2.Callback {
  public final ChargeVipActivity activity;

  public ChargePayCallback(ChargeVipActivity ca) {
    activity = ca;
  }

  @Override
  public final void onFailure(int result, String message) {
    activity.runOnUiThread(new PayErrorRunnable(this, message));
  }

  @Override
  public final void onResponse(int result, String message) {
    // The result code is passed on unchecked; PayResultRunnable decides between success (code 0)
    // and error.
    activity.runOnUiThread(new PayResultRunnable(this, result, message));
  }
}
