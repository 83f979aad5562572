package ui.menu;

/**
 * Cancel action of the upgrade prompt only sets closeRequested; long press does nothing.
 */
public final class VipCancelListener implements BaseDialog.DialogActions {

    private final BaseDialog dialog;

    public VipCancelListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        dialog.closeRequested = true;
    }

    @Override
    public void onLongPress() {

    }
}
