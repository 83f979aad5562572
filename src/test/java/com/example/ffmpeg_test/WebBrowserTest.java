/*
 * Starts WebBrowser once for each page type from 1 to 5 through the IntentExtraUrlType extra, and
 * checks the URL the web view last loaded, the title bar text, and that the quit button finishes
 * the activity.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebBrowser: each page type loads its page under its title; the quit button closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {

    @Test
    public void eachTypeLoadsItsPageAndQuitCloses() {
        String[] urls = {"file:///android_asset/agreement.html", "file:///android_asset/privacy.html",
                "file:///android_asset/help.html", "https://beian.miit.gov.cn/",
                "http://www.promo-site.example/help/app_promotion.html"};
        String[] titles = {"用户协议", "隐私政策", "功能介绍", "app备案", "分享得福利"};
        // urls and titles are indexed by type - 1, so type 1 pairs with the agreement page; a new
        // type needs an entry in both arrays and a higher bound.
        for (int type = 1; type <= 5; type++) {
            Intent intent = new Intent().putExtra("IntentExtraUrlType", type);
            WebBrowser browser = Robolectric.buildActivity(WebBrowser.class, intent).setup().get();
            WebView web = browser.findViewById(R.id.web_view);
            // The shadow records what loadUrl was given, so this check needs no network even for
            // the http and https pages.
            assertEquals(urls[type - 1], shadowOf(web).getLastLoadedUrl());
            assertEquals(titles[type - 1], ((TextView) browser.findViewById(R.id.abc_common_title)).getText().toString());
            browser.findViewById(R.id.btn_menu_quit).performClick();
            assertTrue(browser.isFinishing());
        }
    }
}
