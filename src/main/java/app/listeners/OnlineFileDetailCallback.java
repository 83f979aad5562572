package app.listeners;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

import common.ApiClient2;

public final class OnlineFileDetailCallback implements ApiClient2.ApiCallback {
    public final OnlineFileDetailActivity activity;

    public OnlineFileDetailCallback(com.example.ffmpeg_test.OnlineFileDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onResponse(final int code, final String response) {
        // Both outcomes are posted to the UI thread. The failure path passes on neither errorCode
        // nor errorMessage.
        activity.runOnUiThread(new ParseSongListRunnable(this, code, response));
    }

    @Override
    public final void onFailure(final int errorCode, final String errorMessage) {
        activity.runOnUiThread(new ResultHandlerRunnable(this));
    }
}
