/*
 * Tries to open a contact card in an external app through a custom-scheme URI. It then copies the
 * same account number to the clipboard and confirms this with a toast.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import common.ClipboardHelper;

import com.example.ffmpeg_test.FeedbackActivity;

public final class QqContactClickListener implements View.OnClickListener
{
    public final FeedbackActivity activity;

    public QqContactClickListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        try
        {
            String cardUrl = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=100000000&source=qrcode";
            // The launch goes through the activity's context field rather than the activity
            // itself.
            this.activity.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cardUrl)));
        }
        catch (Exception ex)
        {
            // If no installed app handles the scheme, the launch throws and the user is told with
            // a short toast.
            ex.printStackTrace();
            Toast.makeText(this.activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
        // The copy and its toast run whether or not the launch succeeded, so the number is always
        // available to paste.
        ClipboardHelper.getInstance().copyText("100000000");
        Toast.makeText(this.activity.context, "已复制QQ号到剪切板", Toast.LENGTH_SHORT).show();
    }
}
