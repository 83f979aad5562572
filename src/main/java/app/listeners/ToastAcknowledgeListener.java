package app.listeners;

import ui.menu.BaseDialog;

public final class ToastAcknowledgeListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public ToastAcknowledgeListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Tap only sets closeRequested, so the dialog closes; long press does nothing.
     */
    @Override
    public void onTap() {
        dialog.closeRequested = true;
    }

    @Override
    public void onLongPress() { }
}
