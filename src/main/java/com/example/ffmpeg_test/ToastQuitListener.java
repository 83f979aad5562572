/*
 * Both the quit button's tap and its long press do nothing when bound to a tip dialog.
 */
package com.example.ffmpeg_test;

import ui.menu.BaseDialog;

public final class ToastQuitListener implements BaseDialog.DialogActions {
    public ToastQuitListener() {
    }

    @Override
    public void onTap() {
    }

    @Override
    public void onLongPress() {
    }
}
