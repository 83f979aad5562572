package app.listeners;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.PlayerFragment;
import com.google.android.material.tabs.TabLayout;

import ui.menu.BaseDialog;

/**
 * 功能：跳转到关于我页面
 */
public final class AboutMeNavListener implements BaseDialog.DialogActions {
    public final PlayerFragment activity;
    public final BaseDialog dialog;

    public AboutMeNavListener(PlayerFragment activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onTap() {
        // Shows the about-me page (the home screen's third tab), then closes the menu dialog that
        // held this entry.
        TabLayout tabs = ((HomeActivity) activity.requireActivity()).tabLayout;
        tabs.selectTab(tabs.getTabAt(2));
        dialog.closeRequested = true;
    }

    /**
     * Long press has no action.
     */
    @Override
    public void onLongPress() { }
}
