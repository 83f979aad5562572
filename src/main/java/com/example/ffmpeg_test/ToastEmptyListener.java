/*
 * Dialog action where both tap and long press do nothing.
 */
package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

public final class ToastEmptyListener implements BaseDialog.DialogActions {
    @Override
    public final void onTap() {
    }

    @Override
    public final void onLongPress() {
    }
}
