/*
 * WebViewClient whose page-finished callback only hands off to the default WebViewClient
 * behaviour.
 */
package app.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PageFinishedClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
