/*
 * On click, opens a tip dialog about the download limit, with OK and quit buttons that each only
 * set the dialog's closeRequested flag.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileDetailActivity;
import com.example.ffmpeg_test.R;
import ui.menu.BaseDialog;

public final class DownloadTipListener implements View.OnClickListener {
    public final OnlineFileDetailActivity activity;

    public DownloadTipListener(OnlineFileDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BaseDialog dialog = new BaseDialog(
                activity.context,
                R.layout.common_tip_toast,
                320,
                320,
                true);
        TextView sub = dialog.findViewById(R.id.ToastContentSub);
        // The tip string is formatted with two arguments: the fixed value 10 and the activity's
        // current downloadLimit.
        sub.setText(activity.getResources().getString(R.string.download_tip, 10, activity.downloadLimit));

        dialog.bindActions(R.id.toast_ok, new DownloadTipOkListener(dialog));
        dialog.bindActions(R.id.toast_quit, new DownloadTipQuitListener(dialog));
        dialog.show();
    }
}
