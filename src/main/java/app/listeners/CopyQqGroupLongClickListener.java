/*
 * Long-click handler that copies a fixed string to the clipboard through the ClipboardHelper
 * singleton and confirms it with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import common.ClipboardHelper;

import com.example.ffmpeg_test.FeedbackActivity;

public final class CopyQqGroupLongClickListener implements View.OnLongClickListener {
    public final FeedbackActivity activity;
    public CopyQqGroupLongClickListener(FeedbackActivity activity) { this.activity = activity; }
    @Override public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copy("400500600");
        Toast.makeText(activity.context, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so the view does not go on to treat it as a
        // click.
        return true;
    }
}
