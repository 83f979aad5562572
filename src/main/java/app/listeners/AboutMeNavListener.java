package app.listeners;

import android.content.Intent;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.MainActivity;

import ui.menu.BaseDialog;

/**
 * 功能：跳转到关于我页面
 */
public final class AboutMeNavListener implements BaseDialog.DialogActions {
    public final MainActivity activity;
    public final BaseDialog dialog;

    public AboutMeNavListener(MainActivity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        // Opens AboutMeActivity from the main screen, then sets keepOpen on the menu dialog that
        // held this entry.
        Intent intent = new Intent();
        intent.setClass(activity, AboutMeActivity.class);
        activity.startActivity(intent);
        dialog.keepOpen = true;
    }

    /**
     * Long press has no action.
     */
    @Override
    public void onLongPress() { }
}
