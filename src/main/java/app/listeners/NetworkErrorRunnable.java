/*
 * Runnable that shows a short toast with a network-error prefix followed by the message, in the
 * context of the activity held by the FeedbackCallbackHandler.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;

import common.BaseActivity;

public final class NetworkErrorRunnable implements Runnable {
    public final FeedbackCallbackHandler task;
    public final String message;

    public final void run() {
        BaseActivity owner = this.task.activity;
        String content = new StringBuilder("网络发生错误：").append(this.message).toString();
        Toast.makeText(owner.context, content, Toast.LENGTH_SHORT).show();
    }

    public NetworkErrorRunnable(FeedbackCallbackHandler task2, String message2) {
        this.task = task2;
        this.message = message2;
    }
}
