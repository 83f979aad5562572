/*
 * Long-press handler that copies a fixed account ID string to the clipboard through the
 * ClipboardHelper singleton and confirms it with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;


import common.ClipboardHelper;

public final class CopyWeChatLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment activity;

    public CopyWeChatLongClickListener(AboutMeFragment activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copy("example_wechat_id");
        Toast.makeText(activity.context, "已复制微信号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true marks the long press as consumed.
        return true;
    }
}
