package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Same as OpenAgreementClickListener, but started from AboutMeActivity, which serves as its own
 * context.
 */
public final class OpenAboutMeWebBrowserListener implements View.OnClickListener {
    public final AboutMeFragment activity;
    public OpenAboutMeWebBrowserListener(AboutMeFragment activity) { this.activity = activity; }
    @Override public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType", 1);
        activity.startActivity(intent);
    }
}
