/*
 * Relays the outcome of a feedback submission onto the FeedbackActivity UI thread. A failure
 * passes only its message to NetworkErrorRunnable, and a response passes both code and message to
 * FeedbackResultRunnable.
 */
package app.listeners;

import com.example.ffmpeg_test.FeedbackActivity;

import common.ApiClient2;

/** Feedback submission callback handler — posts the result to the UI thread. */
public final class FeedbackCallbackHandler implements ApiClient2.Callback {

  public final FeedbackActivity activity;

  public FeedbackCallbackHandler(FeedbackActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onFailure(int code, String message) {
    // The failure code is dropped; only the message is forwarded.
    activity.runOnUiThread(new NetworkErrorRunnable(this, message));
  }

  @Override
  public final void onResponse(int code, String message) {
    activity.runOnUiThread(new FeedbackResultRunnable(this, code, message));
  }
}
