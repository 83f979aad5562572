/*
 * Click handler that starts FeedbackActivity from the about-me fragment. It builds the explicit
 * intent from the fragment's stored context field rather than from requireContext.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.FeedbackActivity;

public final class OpenFeedbackClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public OpenFeedbackClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.fragment.context, FeedbackActivity.class);
        this.fragment.startActivity(intent);
    }
}
