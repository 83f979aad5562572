/*
 * Long-click handler that calls onLongPress on the optional actions and returns false, so the long
 * press is not reported as consumed.
 */
package ui.menu;

import android.view.View;

public final class DialogLongClickListener implements View.OnLongClickListener {
  public final BaseDialog.DialogActions listener;

  public DialogLongClickListener(BaseDialog.DialogActions listener) {
    this.listener = listener;
  }

  @Override
  public final boolean onLongClick(View view) {
    if (listener != null) {
      listener.onLongPress();
    }
    return false;
  }
}
