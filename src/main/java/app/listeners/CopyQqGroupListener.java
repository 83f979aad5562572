/*
 * Long-press handler that copies a fixed group number to the clipboard through ClipboardHelper and
 * confirms this with a short toast on the fragment's context.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;


import common.ClipboardHelper;

public final class CopyQqGroupListener implements View.OnLongClickListener {
    public final AboutMeFragment activity;

    public CopyQqGroupListener(AboutMeFragment activity) {

        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        ClipboardHelper.getInstance().copyText("900000001");
        Toast.makeText(activity.context, "已复制QQ群号到剪切板", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
