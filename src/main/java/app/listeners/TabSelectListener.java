/*
 * Click handler bound to one tab that selects that tab in the online file screen's tab layout,
 * which then fires the layout's tab-selected listeners.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectListener implements View.OnClickListener {
    public final OnlineFileActivity activity;
    public final TabLayout.Tab tab;

    public TabSelectListener(OnlineFileActivity activity2, TabLayout.Tab tab2) {
        this.activity = activity2;
        this.tab = tab2;
    }

    public final void onClick(View v) {
        this.activity.tabLayout.selectTab(this.tab, true);
    }
}
