/*
 * Runnable that reports a feedback submission result as a short toast in the context of the
 * handler's activity.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;

import common.BaseActivity;

public final class FeedbackResultRunnable implements Runnable {
    public final FeedbackCallbackHandler task;
    public final int code;
    public final String message;

    public final void run() {
        BaseActivity context;
        String content;
        // Any nonzero code counts as a failure and shows the error prefix followed by message.
        // Code 0 shows the fixed success text and ignores message.
        if (this.code != 0) {
            BaseActivity owner = this.task.activity;
            context = owner.context;
            content = new StringBuilder("提交发生错误：").append(this.message).toString();
        } else {
            BaseActivity owner = this.task.activity;
            context = owner.context;
            content = "提交成功";
        }
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public FeedbackResultRunnable(FeedbackCallbackHandler task2, int code2, String message2) {
        this.task = task2;
        this.code = code2;
        this.message = message2;
    }
}
