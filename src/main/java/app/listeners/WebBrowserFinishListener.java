/*
 * Click handler that closes the WebBrowser screen it was built with by calling its finish().
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class WebBrowserFinishListener implements View.OnClickListener {
    public final WebBrowser browser;

    public WebBrowserFinishListener(WebBrowser browser) {

        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.finish();
    }
}
