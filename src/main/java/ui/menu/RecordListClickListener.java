/*
 * Opens RecordFileActivity from the dialog's context when the "my records" link is tapped; the
 * dialog itself stays open and unchanged.
 */
package ui.menu;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.RecordFileActivity;

public final class RecordListClickListener implements View.OnClickListener {

    private final RecordDialog dialog;

    public RecordListClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(dialog.getContext(), RecordFileActivity.class);
        dialog.getContext().startActivity(intent);
    }
}
