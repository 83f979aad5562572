/*
 * Click handler that submits feedback text and contact details. It rate-limits through the stored
 * last_feedback_time and rejects empty content. It then starts a background thread running
 * SubmitFeedbackRunnable, which reports through a FeedbackCallbackHandler. Finally it records the
 * content, contact and time in AppPrefs.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;

import common.AppPrefs;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final EditText content;
    public final EditText contact;

    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // The stored time is only compared when it is longer than 6 characters, so an empty value
        // never blocks. For example, a time saved 10 minutes ago gives a gap of 600000 ms, which
        // is under 1800000, so the wait toast shows.
        String lastFeedbackTimeStr = AppPrefs.getInstance().getValue("last_feedback_time");
        // Allow at most one submission every 30 minutes
        if (lastFeedbackTimeStr.length() > 6 && now - Long.parseLong(lastFeedbackTimeStr) < 1800000) {
            Toast.makeText(this.activity.context, "提交过于频繁，请30分钟后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        String contentText = this.content.getText().toString();
        String contactText = this.contact.getText().toString();
        if (contentText == null || contentText.length() <= 0) {
            Toast.makeText(this.activity.context, "意见为空", Toast.LENGTH_SHORT).show();
            return;
        }
        FeedbackActivity feedbackActivity = this.activity;
        Thread thread = new Thread(new SubmitFeedbackRunnable(contentText, contactText, new FeedbackCallbackHandler(feedbackActivity)));
        thread.start();
        AppPrefs.getInstance().setValue("last_feedback_content", contentText);
        AppPrefs.getInstance().setValue("last_feedback_contact", contactText);
        // The time is saved as soon as the thread starts and before any reply, so a submit that
        // later fails still starts the 30 minute wait.
        AppPrefs.getInstance().setValue("last_feedback_time", "" + now);
    }

    public FeedbackSubmitListener(FeedbackActivity activity2, EditText content2, EditText contact2) {
        this.activity = activity2;
        this.content = content2;
        this.contact = contact2;
    }
}
