/*
 * Shares a fixed promotional text through the system send intent, and shows a toast if no share
 * can be started.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.FeedbackActivity;

public final class ShareClickListener implements View.OnClickListener
{
    public final FeedbackActivity activity;

    public ShareClickListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            // The body is one fixed multi-line string with a slogan, a download link and a
            // documentation link.
            intent.putExtra(Intent.EXTRA_TEXT,
                    "听说练习助手，智能断句复读，精听，练习口语神器"
                            + "\n\n下载链接:"
                            + "\nhttps://www.pgyer.com/PGYER_APP_ID"
                            + "\n\n软件说明:"
                            + "\nhttp://www.app-docs.example/");
            // If no app accepts the intent, startActivity throws and the catch below handles it.
            this.activity.startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // The user sees a short failure toast instead of a crash.
            Toast.makeText(this.activity.context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
