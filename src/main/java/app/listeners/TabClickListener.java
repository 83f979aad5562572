package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Click handler for a custom tab view; passes this tab and true to tabLayout.selectTab on
 * RecentFileActivity.
 */
public final class TabClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;
    public final TabLayout.Tab tab;

    public TabClickListener(RecentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        activity.tabLayout.selectTab(tab, true);
    }
}
