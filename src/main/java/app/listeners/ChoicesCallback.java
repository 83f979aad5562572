/*
 * Receives the outcome of an ApiClient2 request and moves it onto the activity's UI thread. A
 * failure posts a SendErrorRunnable, and a response posts a ParseChoicesTask carrying the response
 * code and body.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;

import common.ApiClient2;

public final class ChoicesCallback implements ApiClient2.ApiCallback
{
    public final UpdateProActivity activity;

    public ChoicesCallback(UpdateProActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int code, String errorBody)
    {
        this.activity.runOnUiThread(new SendErrorRunnable(this));
    }

    @Override
    public final void onResponse(int code, String body)
    {
        this.activity.runOnUiThread(new ParseChoicesTask(this, code, body));
    }
}
