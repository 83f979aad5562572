/*
 * Shows one page chosen by the "IntentExtraUrlType" extra, which defaults to 1. Codes 1 to 5 each
 * set a title and a page: 1 to 3 are bundled HTML assets, and 4 and 5 are remote pages. Any other
 * code leaves the title empty and loads nothing. JavaScript is enabled before loading, and
 * PageFinishedClient is set after the load starts.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import base.ActivityMessageHandler;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.WebBrowserFinishListener;
import app.listeners.PageFinishedClient;

public class WebBrowser extends ActivityMessageHandler {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        Intent intent = getIntent();
        // When the extra is missing, 1 selects the user agreement.
        int showType = intent.getIntExtra("IntentExtraUrlType", 1);

        String showTypeStr = "";
        if (showType == 1) showTypeStr = "用户协议";
        else if (showType == 2) showTypeStr = "隐私政策";
        else if (showType == 3) showTypeStr = "功能介绍";
        else if (showType == 4) showTypeStr = "app备案";
        else if (showType == 5) showTypeStr = "分享得福利";

        ActionBarEx titleABC = findViewById(R.id.title_content_abc);
        View btnQuitSetting = titleABC.getView(R.id.btn_menu_quit);
        TextView settingTitle = (TextView) titleABC.getView(R.id.abc_common_title);
        settingTitle.setText(showTypeStr);
        settingTitle.setTextSize(18);
        btnQuitSetting.setOnClickListener(new WebBrowserFinishListener(this));

        View imgMenuMore = findViewById(R.id.btn_menu_more);
        // INVISIBLE hides the more-menu button but keeps its space in the title bar.
        if (imgMenuMore != null) imgMenuMore.setVisibility(View.INVISIBLE);
        WebView webView = findViewById(R.id.web_view);
        WebSettings webSetting = webView.getSettings();
        // JavaScript is enabled for every page type, remote pages included.
        webSetting.setJavaScriptEnabled(true);

        if (showType == 1) webView.loadUrl("file:///android_asset/agreement.html");
        else if (showType == 2) webView.loadUrl("file:///android_asset/privacy.html");
        else if (showType == 3) webView.loadUrl("file:///android_asset/help.html");
        else if (showType == 4) webView.loadUrl("https://beian.miit.gov.cn/");
        else if (showType == 5) webView.loadUrl("http://www.promo-site.example/help/app_promotion.html");

        // The client is set after loadUrl has been called for the chosen page.
        webView.setWebViewClient(new PageFinishedClient());
    }

}
