package app.listeners;

import ui.menu.BaseDialog;

public final class ToastQuitListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public ToastQuitListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Tap only sets closeRequested, so the dialog closes; long press has no action.
     */
    @Override
    public void onTap() {
        dialog.closeRequested = true;
    }

    @Override
    public void onLongPress() { }
}
