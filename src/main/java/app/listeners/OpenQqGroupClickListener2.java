/*
 * Click listener that tries to open a fixed VIEW URI in an external app and then always copies a
 * fixed string to the clipboard.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import common.ClipboardHelper;

import com.example.ffmpeg_test.FeedbackActivity;

public final class OpenQqGroupClickListener2 implements View.OnClickListener {
    public final FeedbackActivity activity;
    public OpenQqGroupClickListener2(FeedbackActivity activity) { this.activity = activity; }
    @Override public final void onClick(View v) {
        try {
            activity.context.startActivity(new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=400500600&card_type=group&source=qrcode")
            ));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
        // The copy and its toast happen whether or not the launch worked, so a failed launch shows
        // two toasts in a row.
        ClipboardHelper.getInstance().copy("400500600");
        Toast.makeText(activity.context, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
    }
}
