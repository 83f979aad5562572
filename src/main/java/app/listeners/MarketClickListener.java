/*
 * Sends the user to this app's listing in an app market through a view intent, and shows a toast
 * if that fails.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;

public final class MarketClickListener implements View.OnClickListener
{
    public final FeedbackActivity activity;

    public MarketClickListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        try
        {
            Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the market app in its own task rather than inside this app's back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        }
        catch (Exception ex)
        {
            // Reached when, for example, no installed app handles the market scheme and
            // startActivity throws; the user gets a short failure toast instead of a crash.
            ex.printStackTrace();
            Toast.makeText(this.activity.context, "打开应用市场失败", Toast.LENGTH_SHORT).show();
        }
    }
}
