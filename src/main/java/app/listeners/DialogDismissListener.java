package app.listeners;

import ui.menu.BaseDialog;

/**
 * Same behaviour as the other toast listeners: tap sets closeRequested and nothing else.
 */
public final class DialogDismissListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public DialogDismissListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        dialog.closeRequested = true;
    }

    @Override
    public void onLongPress() { }
}
