package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;

import ui.menu.BaseDialog;

/**
 * Shows a 320 by 320 tip dialog over the online file screen. Both buttons only set closeRequested on
 * tap, and long presses do nothing.
 */
public final class DownloadTipClickListener implements View.OnClickListener {
    public final OnlineFileActivity activity;

    public final void onClick(View v) {
        BaseDialog dialog = new BaseDialog(activity.context, R.layout.common_tip_toast, 320, 320, true);
        TextView toastContent = (TextView) dialog.findViewById(R.id.ToastContentSub);
        // The download_tip string gets two format arguments: the constant 10 and the current
        // downloadScore.
        toastContent.setText(activity.getResources().getString(R.string.download_tip, 10, activity.downloadScore));
        dialog.bindActions(R.id.toast_ok, new BaseDialog.DialogActions() {

            public void onTap() {
                dialog.closeRequested = true;
            }

            public void onLongPress() {
            }
        });
        dialog.bindActions(R.id.toast_quit, new BaseDialog.DialogActions() {

            public void onTap() {
                dialog.closeRequested = true;
            }

            public void onLongPress() {
            }
        });
        dialog.show();
    }

    public DownloadTipClickListener(OnlineFileActivity activity) {
        this.activity = activity;
    }
}
