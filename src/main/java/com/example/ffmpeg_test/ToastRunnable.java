package com.example.ffmpeg_test;

import android.widget.TextView;

import ui.menu.BaseDialog;

/**
 * Shows message in a tip dialog. The chain wrapper.wrapper.owner must be non-null when this runs.
 * OK sets closeRequested, and quit adds no action.
 */
public final class ToastRunnable implements Runnable {
    public final PlayerFragment.Worker.TipCallback wrapper;
    public final String message;

    public ToastRunnable(PlayerFragment.Worker.TipCallback wrapper, String message) {
        this.wrapper = wrapper;
        this.message = message;
    }

    @Override
    public void run() {
        BaseDialog dialog = new BaseDialog(this.wrapper.wrapper.owner.requireActivity(), R.layout.common_tip_toast, 320, 300, true);
        ((TextView)dialog.findViewById(R.id.ToastContentSub)).setText(this.message);
        dialog.bindActions(R.id.toast_ok, new ToastOkListener(dialog));
        dialog.bindActions(R.id.toast_quit, new ToastQuitListener());
        dialog.show();
    }
}
