/*
 * Dismiss handler for BasePopup that sets the activity window's alpha back to 1, undoing the
 * dimming from showAtBottom.
 */
package ui.menu;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
  public final BasePopup popup;

  public PopupDismissListener(BasePopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onDismiss() {
    popup.windowParams.alpha = 1f;
    popup.activity.getWindow().setAttributes(popup.windowParams);
  }
}
