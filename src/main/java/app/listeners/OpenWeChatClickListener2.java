/*
 * Click listener that tries to launch a fixed app package and then always copies a fixed string to
 * the clipboard.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import common.ClipboardHelper;

import com.example.ffmpeg_test.FeedbackActivity;

public final class OpenWeChatClickListener2 implements View.OnClickListener {
    public final FeedbackActivity activity;
    public OpenWeChatClickListener2(FeedbackActivity activity) { this.activity = activity; }
    @Override public final void onClick(View v) {
        // getLaunchIntentForPackage returns null when the package is not installed, and
        // startActivity then throws, which the catch below turns into a toast.
        Intent wxIntent = activity.context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        try {
            activity.context.startActivity(wxIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
        // The copy and its toast run even after a failed launch.
        ClipboardHelper.getInstance().copy("demo_wechat");
        Toast.makeText(activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
    }
}
