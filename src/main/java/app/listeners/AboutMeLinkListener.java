package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

public final class AboutMeLinkListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    /**
     * Opens WebBrowser through an explicit intent to that class.
     */
    public final void onClick(View v) {
        AboutMeActivity aboutMeActivity = this.activity;
        Intent intent = new Intent();
        intent.setClass(aboutMeActivity, WebBrowser.class);
        // The key IntentExtraUrlType and the value 2 must match what WebBrowser reads.
        intent.putExtra("IntentExtraUrlType", 2);
        aboutMeActivity.startActivity(intent);
    }

    public AboutMeLinkListener(AboutMeActivity activity) {
        this.activity = activity;
    }
}
