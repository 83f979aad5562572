package app.listeners;

import ui.menu.BaseDialog;

/** Quit action of the account cancellation dialog — sets the dialog's flag. */
public final class CancelDialogQuitListener implements BaseDialog.DialogActions {
  public final BaseDialog dialog;

  public CancelDialogQuitListener(BaseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onTap() {
    dialog.closeRequested = true;
  }

  @Override
  public final void onLongPress() {}
}
