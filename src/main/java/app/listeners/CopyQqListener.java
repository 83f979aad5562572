/*
 * Long-press handler that copies a fixed account number to the clipboard through ClipboardHelper
 * and confirms this with a short toast on the fragment's context.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;


import common.ClipboardHelper;

public final class CopyQqListener implements View.OnLongClickListener {
    public final AboutMeFragment activity;

    public CopyQqListener(AboutMeFragment activity) {

        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copyText("10000001");
        Toast.makeText(activity.context, "已复制QQ号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
