package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

/**
 * An OK tap requests the close, so the dismiss that follows is final. A long press is ignored.
 */
public final class WaveToastOkListener implements BaseDialog.DialogActions {
    public final BaseDialog dialog;

    public WaveToastOkListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        this.dialog.closeRequested = true;
    }

    @Override
    public void onLongPress() {
    }
}
