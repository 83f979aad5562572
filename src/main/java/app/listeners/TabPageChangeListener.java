/*
 * Tab listener for the online file screen. When a tab is selected, it restyles each tab's custom
 * view and then shows the matching group. The selected tab gets the lab_select background and
 * yellow description text, while the other tabs lose their background and get grey text. If there
 * is a circle indicator, it moves to the same position and redraws.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.OnlineFileActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

/**
 * onTabUnselected and onTabReselected are empty, so only onTabSelected reacts to a tab event.
 */
public final class TabPageChangeListener implements TabLayout.OnTabSelectedListener {
    public final OnlineFileActivity activity;
    public final CircleIndicatorView indicator;

    public TabPageChangeListener(OnlineFileActivity activity2, CircleIndicatorView indicator2) {
        this.activity = activity2;
        this.indicator = indicator2;
    }

    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    public final void onTabReselected(TabLayout.Tab tab) {
    }

    public final void onTabSelected(TabLayout.Tab tab) {
        // Only the first groups.size() tabs are restyled, and the loop stops early at the first
        // missing tab, so tabs past the group count keep their old look.
        int groupCount = activity.groups.size();
        int activeTab = tab.getPosition();
        int i = 0;
        while (true) {
            if (i >= groupCount) {
                break;
            }
            TabLayout.Tab tabAt = activity.tabLayout.getTabAt(i);
            if (tabAt == null) {
                break;
            }
            View v = tabAt.getCustomView();
            // A tab without a custom view is skipped but does not end the loop, so later tabs are
            // still restyled.
            if (v != null) {
                if (activeTab == i) {
                    v.setBackgroundResource(R.drawable.lab_select);
                    TextView txt = (TextView) v.findViewById(R.id.online_text_desc);
                    if (txt != null) {
                        txt.setTextColor(ContextCompat.getColor(activity, R.color.Yellow50));
                    }
                } else {
                    v.setBackground(null);
                    TextView txt2 = (TextView) v.findViewById(R.id.online_text_desc);
                    if (txt2 != null) {
                        txt2.setTextColor(ContextCompat.getColor(activity, R.color.Grey400));
                    }
                }
            }
            i++;
        }
        activity.showGroup(activeTab);
        if (this.indicator != null) {
            this.indicator.currentIndex = tab.getPosition();
            this.indicator.invalidate();
        }
    }
}
