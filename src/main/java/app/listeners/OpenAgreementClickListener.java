/*
 * Starts WebBrowser from the host fragment on click, using the fragment's context for the explicit
 * intent.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens WebBrowser with IntentExtraUrlType 1; OpenPrivacyClickListener is the same except that it
 * passes 2.
 */
public final class OpenAgreementClickListener implements View.OnClickListener {
    public final AboutMeFragment host;
    public OpenAgreementClickListener(AboutMeFragment host) { this.host = host; }
    @Override public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(host.context, WebBrowser.class);
        // Only this number selects the page. Types 2 to 5 are used by the privacy, help, filing
        // and promotion listeners.
        intent.putExtra("IntentExtraUrlType",1);
        host.startActivity(intent);
    }
}
