/*
 * Long-press handler that copies the host fragment's userId through the shared ClipboardHelper
 * instance and then shows a short confirmation toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import common.ClipboardHelper;

/** Copy serial number to clipboard on long-press. */
public final class CopySerialNumberLongClickListener implements View.OnLongClickListener {

  public final AboutMeFragment host;

  public CopySerialNumberLongClickListener(AboutMeFragment host) {
    this.host = host;
  }

  @Override
  public final boolean onLongClick(View view) {
    ClipboardHelper.getInstance().copy(host.userId);
    Toast.makeText(host.context, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
    // Returning true marks the long-press as consumed.
    return true;
  }
}
