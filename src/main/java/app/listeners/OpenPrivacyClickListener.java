/*
 * Launches WebBrowser from the host fragment on click. The explicit intent carries the URL type as
 * its only extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Same as OpenAgreementClickListener but passes IntentExtraUrlType 2.
 */
public final class OpenPrivacyClickListener implements View.OnClickListener {
    public final AboutMeFragment host;
    public OpenPrivacyClickListener(AboutMeFragment host) { this.host = host; }
    @Override public final void onClick(View v) {
        // A fresh intent is built on every click, so nothing carries over between taps.
        Intent intent = new Intent();
        intent.setClass(host.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType",2);
        host.startActivity(intent);
    }
}
