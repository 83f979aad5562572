/*
 * Stores the save checkbox's new state as "1" or "0" under last_save_record_file, the key
 * RecordDialog reads back to restore it.
 */
package ui.menu;

import android.view.View;

import common.AppPrefs;

public final class SaveCheckListener implements View.OnClickListener {

    private final RecordDialog dialog;

    public SaveCheckListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean checked = dialog.saveCheck.isChecked();
        AppPrefs.getInstance().saveString("last_save_record_file", checked ? "1" : "0");
    }
}
