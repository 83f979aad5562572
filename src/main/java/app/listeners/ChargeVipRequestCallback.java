/*
 * Bridges the charge request's API callbacks to the UI thread. Failures go to
 * ChargeVipQueryErrorRunnable, and every reply, whether it succeeded or not, goes to
 * PayResultRunnable2, which checks the code itself.
 */
package app.listeners;

import com.example.ffmpeg_test.ChargeVipActivity;

public final class ChargeVipRequestCallback implements common.ApiClient2.ApiCallback {
    public final ChargeVipActivity activity;
    public ChargeVipRequestCallback(ChargeVipActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onFailure(int code, String message) {
        this.activity.runOnUiThread(new ChargeVipQueryErrorRunnable(this, message));
    }
    @Override
    public final void onResponse( int code, String message) {
        this.activity.runOnUiThread(new PayResultRunnable2(this, code, message));
    }
}
