package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/**
 * Opens WebBrowser with IntentExtraUrlType 1; OpenWebBrowserTwoListener is the same except that it
 * passes 2.
 */
public final class OpenWebBrowserOneListener implements View.OnClickListener {
    public final AboutMeFragment host;
    public OpenWebBrowserOneListener(AboutMeFragment host) { this.host = host; }
    @Override public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(host.context, WebBrowser.class);
        intent.putExtra("IntentExtraUrlType",1);
        host.startActivity(intent);
    }
}
