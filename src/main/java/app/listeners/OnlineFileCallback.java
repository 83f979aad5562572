/*
 * Moves OnlineFileActivity request results onto its UI thread. A failure only posts
 * SendHandlerMessageRunnable, discarding the code and error text, while a response carries code
 * and text to OnlineFileResultRunnable.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;

import common.ApiClient2;

/** Online file request callback — posts the results to the UI thread. */
public final class OnlineFileCallback implements ApiClient2.Callback {
  public final OnlineFileActivity activity;

  public OnlineFileCallback(OnlineFileActivity oa) {
    activity = oa;
  }

  @Override
  public final void onFailure(int result, String error) {
    activity.runOnUiThread(new SendHandlerMessageRunnable(this));
  }

  @Override
  public final void onResponse(int result, String responseText) {
    activity.runOnUiThread(new OnlineFileResultRunnable(this, result, responseText));
  }
}
