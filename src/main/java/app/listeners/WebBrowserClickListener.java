package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.WebBrowser;

public final class WebBrowserClickListener implements View.OnClickListener
{
    public final AboutMeActivity activity;

    public WebBrowserClickListener(AboutMeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this.activity, WebBrowser.class);
        // Opens the in-app browser with IntentExtraUrlType set to 3 and no URL of its own.
        intent.putExtra("IntentExtraUrlType", 3);
        this.activity.startActivity(intent);
    }
}
