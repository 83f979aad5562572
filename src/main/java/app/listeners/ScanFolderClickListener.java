/*
 * Opens a ScanFileDialog offering two ways to pick the folder to scan. One button selects a fixed
 * folder path, stores it as "last_scan_folder" and shows it on the screen. The other opens a
 * folder-only file selector, and its result comes back to the host activity under request code 1.
 * Long presses on either button do nothing.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.zlylib.fileselectorlib.FileSelector;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import common.AppPrefs;
import ui.menu.BaseDialog;
import ui.menu.ScanFileDialog;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;

public final class ScanFolderClickListener implements View.OnClickListener
{
    public final SelectScanFolderActivity activity;

    public ScanFolderClickListener(SelectScanFolderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The dialog is built fresh on each click, so the actions bound below belong only to this
        // instance.
        ScanFileDialog dialog = new ScanFileDialog(this.activity);
        BaseDialog.DialogActions actions1 = new BaseDialog.DialogActions()
        {
            @Override
            public final void onTap()
            {
                // A fixed absolute path on primary shared storage.
                String folder = "/storage/emulated/0/BaiduNetdisk";
                // the folder has to exist on the device
                if (new File(folder).exists() == false) {
                    // A toast appears and nothing is saved when the path is missing.
                    Toast.makeText(activity.context, "本地没该文件夹", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The preference is written before the view is updated, so the choice is kept even
                // if the text view is absent from the layout.
                AppPrefs.getInstance().putString("last_scan_folder", folder);
                TextView tv = ((TextView) activity.findViewById(R.id.tv_scan_file_list));
                if (tv != null) {
                    tv.setText(folder);
                    // The scrolling movement method lets the label scroll when its text runs
                    // longer than the view.
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // This replaces the text set just above with an instruction line followed by a
                    // blank line and the folder path.
                    tv.setText("将会扫描以下文件夹, 长按文字重置为全盘扫描\n\n" + folder);
                }
            }

            @Override
            public final void onLongPress()
            {
            }
        };
        // Binds the fixed-folder action to its button on the dialog.
        dialog.bindActions(R.id.btn_sel_baidu, actions1);
        BaseDialog.DialogActions actions2 = new BaseDialog.DialogActions()
        {
            @Override
            public final void onTap()
            {
                // The outer activity is reached explicitly, because this code runs inside an
                // anonymous inner class.
                SelectScanFolderActivity host = ScanFolderClickListener.this.activity;
                Objects.requireNonNull(host);

                // The selector starts at the external storage root, with a trailing separator.
                String initPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                // Only folders can be selected here, with up to 100 picks; the host activity must
                // check request code 1 when the result returns.
                FileSelector.from(host).setMaxCount(100).setFileTypes("mp3", "ogg", "mp4", "flv", "avi", "mkv")
                        .onlySelectFolder().setTargetPath(initPath).requestCode(1).start();
            }

            @Override
            public final void onLongPress()
            {
            }
        };
        // Binds the manual selection action to its button.
        dialog.bindActions(R.id.btn_sel_manu, actions2);
        // The dialog is shown only after both buttons are bound, so no tap can arrive before its
        // action is attached.
        dialog.show();
    }
}
