/*
 * Click handler that opens the WebBrowser activity from the about-me fragment. It launches through
 * the fragment's startActivity, uses the fragment's context as the source, and passes an
 * IntentExtraUrlType extra of 2.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class AboutMeLinkListener implements View.OnClickListener {
    public final AboutMeFragment activity;

    public final void onClick(View v) {
        AboutMeFragment aboutMeActivity = this.activity;
        Intent intent = new Intent();
        intent.setClass(aboutMeActivity.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 2);
        aboutMeActivity.startActivity(intent);
    }

    public AboutMeLinkListener(AboutMeFragment activity) {
        this.activity = activity;
    }
}
