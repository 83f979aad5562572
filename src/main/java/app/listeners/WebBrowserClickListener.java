/*
 * Opens the in-app WebBrowser activity on a tap, passing a URL type of 3 in the
 * "IntentExtraUrlType" extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class WebBrowserClickListener implements View.OnClickListener
{
    public final AboutMeFragment activity;

    public WebBrowserClickListener(AboutMeFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this.activity.context, WebBrowser.class);
        // The receiving activity reads this extra to decide which page to load, so the key and
        // value must match what it expects.
        intent.putExtra("IntentExtraUrlType", 3);
        this.activity.startActivity(intent);
    }
}
