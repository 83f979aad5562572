package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;

import core.BaseActivity;

public final class NetworkErrorRunnable implements Runnable {
    public final FeedbackCallbackHandler task;
    public final String message;

    /**
     * Toasts the network failure prefix plus the message through the owner's context field.
     */
    public final void run() {
        BaseActivity owner = this.task.activity;
        int state = FeedbackActivity.state;
        String content = androidx.activity.result.a_2.h("网络发生错误：").append(this.message).toString();
        Toast.makeText(owner.context, content, 0).show();
    }

    public NetworkErrorRunnable(FeedbackCallbackHandler task2, String message2) {
        this.task = task2;
        this.message = message2;
    }
}
