package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;

import common.ApiClient2;

/** Parses a successful integer response and stores it in the activity. */
public final class OnlineFileCountCallback implements ApiClient2.Callback {
  public final OnlineFileActivity activity;

  public OnlineFileCountCallback(OnlineFileActivity oa) {
    activity = oa;
  }

  @Override
  public final void onFailure(int result, String message) {
    /* Network error — ignored. */
  }

  @Override
  public final void onResponse(int result, String message) {
    if (result == 0) {
      try {
        activity.downloadScore = Integer.parseInt(message);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
