/*
 * Reset button: broadcasts "ActionRestartRecord", stops and resets any player, releases it and
 * dismisses the dialog, leaving the next step to whichever receiver handles the broadcast.
 */
package ui.menu;

import android.content.Intent;
import android.view.View;

public final class RestartClickListener implements View.OnClickListener {

    private final RecordDialog dialog;

    public RestartClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("ActionRestartRecord");
        dialog.getContext().sendBroadcast(intent);
        if (dialog.player != null) {
            dialog.player.stop();
            dialog.player.reset();
        }
        dialog.releasePlayer();
        dialog.closeRequested = true;
        dialog.dismiss();
    }
}
