/*
 * Sends the "PlayCtrolPlay" broadcast through the dialog's activity when the source-play button is
 * tapped; whichever receiver handles it decides what happens.
 */
package ui.menu;

import android.content.Intent;
import android.view.View;

public final class PlayBroadcastListener implements View.OnClickListener {

    private final RecordDialog dialog;

    public PlayBroadcastListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("PlayCtrolPlay");
        dialog.activity.sendBroadcast(intent);
    }
}
