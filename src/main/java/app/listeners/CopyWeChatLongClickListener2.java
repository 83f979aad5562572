/*
 * Long-click handler that copies a fixed string to the clipboard through the ClipboardHelper
 * singleton and confirms it with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import common.ClipboardHelper;

import com.example.ffmpeg_test.FeedbackActivity;

public final class CopyWeChatLongClickListener2 implements View.OnLongClickListener {
    public final FeedbackActivity activity;
    public CopyWeChatLongClickListener2(FeedbackActivity activity) { this.activity = activity; }
    @Override public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copy("demo_wechat");
        Toast.makeText(activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so the view does not go on to treat it as a
        // click.
        return true;
    }
}
