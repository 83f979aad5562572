/*
 * Long-press handler that copies the AboutMeFragment's userId to the clipboard through the shared
 * ClipboardHelper instance and confirms with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;


import common.ClipboardHelper;

/** Copy serial number to clipboard on long-press. */
public final class CopySerialLongClickListener implements View.OnLongClickListener {
  public final AboutMeFragment activity;

  public CopySerialLongClickListener(AboutMeFragment activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    ClipboardHelper.getInstance().copy(activity.userId);
    Toast.makeText(activity.context, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
    // True consumes the long-press, so no further long-click handling runs after the copy.
    return true;
  }
}
