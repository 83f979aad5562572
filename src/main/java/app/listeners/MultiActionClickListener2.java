/*
 * Click listener whose behaviour depends on actionId: action 0 toggles lyric visibility on a
 * MainLandActivity, and any other id runs an optional dialog action and then closes the dialog.
 * target and extra are cast to types that depend on actionId, so the caller must pair them to
 * match.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.ffmpeg_test.MainLandActivity;

import ui.menu.BaseDialog;

public final class MultiActionClickListener2 implements View.OnClickListener {
    public final int actionId;
    public final Object target;
    public final Object extra;
    public MultiActionClickListener2(Object target, Object extra, int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.extra = extra;
    }
    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                MainLandActivity activity = (MainLandActivity) target ;
                Button btViewLyric  = (Button) extra;
                // When lyricExist is 0, only the toast is shown, and lyricHidden and the button
                // text stay as they were.
                if (activity.lyricExist == 0) {
                    Toast.makeText(activity, "没有字幕", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag is flipped first, and the new value then picks both the view's
                    // visibility and the button label, which names the next action the button will
                    // take.
                    activity.lyricHidden = !activity.lyricHidden;
                    String label;
                    if (activity.lyricHidden) {
                        // INVISIBLE keeps the lyric view's space in the layout, so the layout does
                        // not shift when the lyrics are toggled.
                        activity.lyricView.setVisibility(View.INVISIBLE);
                        label = "开字幕";
                    } else {
                        activity.lyricView.setVisibility(View.VISIBLE);
                        label = "关字幕";
                    }
                    btViewLyric.setText(label);
                }
                break;
            }
            default: {
                BaseDialog dialog = (BaseDialog) target ;
                BaseDialog.DialogActions actions = (BaseDialog.DialogActions) extra;
                // A null action is allowed; the dialog is still dismissed, and when an action is
                // present it runs before the dismiss.
                if (actions != null) {
                    actions.onTap();
                }
                dialog.dismiss();
            }
        }
    }
}
