/*
 * Builds and shows the tip dialog carrying message over the activity of the parent's owner
 * fragment. requireActivity throws IllegalStateException if that fragment is not attached.
 */
package com.example.ffmpeg_test;

import android.widget.TextView;

import ui.menu.BaseDialog;

public final class ShowToastRunnable implements Runnable {
    public final PlayerFragment.Worker.TipCallback parent;
    public final String message;

    public ShowToastRunnable(PlayerFragment.Worker.TipCallback parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public final void run() {
        BaseDialog dialog = new BaseDialog(this.parent.wrapper.owner.requireActivity(), R.layout.common_tip_toast, 320, 300, true);
        ((TextView) dialog.findViewById(R.id.ToastContentSub)).setText(this.message);
        // OK only sets closeRequested, and quit does nothing.
        dialog.bindActions(R.id.toast_ok, new ToastOkConfirmListener(dialog));
        dialog.bindActions(R.id.toast_quit, new ToastEmptyListener());
        dialog.show();
    }
}
