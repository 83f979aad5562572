/*
 * Restyles the download screen's custom tab views when a tab is selected, then asks the activity
 * to load the list for that tab's name. Tab positions and entries in tabNames are matched by
 * index.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.DownloadActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

public final class DownloadTabSelectListener implements TabLayout.OnTabSelectedListener {
    public final DownloadActivity activity;

    public DownloadTabSelectListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { /* empty */ }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { /* empty */ }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        DownloadActivity activity = this.activity;
        // 顶部菜单setOnTabSelectedListener
        // 切换
        int maxPage = activity.tabNames.size();
        int position = tab.getPosition();
        // A position at or past the size of tabNames has no name to load, so the handler returns
        // without restyling anything.
        if (maxPage <= position) return;
        // View不为空后，要循环显示背景图片
        for (int i = 0; i < maxPage; i++) {
            final TabLayout.Tab sub = activity.tabLayout.getTabAt(i);
            // The loop stops at the first missing tab. Tabs without a custom view are skipped, but
            // later tabs are still styled.
            if (sub == null) break;
            final View view = sub.getCustomView();
            if (view == null) continue;
            if (i == position) {
                // Custom views are cast to TextView here, so each tab's custom view must be one.
                view.setBackgroundResource(R.drawable.lab_select);
                ((TextView) view).setTextColor(ContextCompat.getColor(activity, R.color.Yellow50));
            } else {
                view.setBackgroundResource(R.drawable.lab_no_select);
                ((TextView) view).setTextColor(ContextCompat.getColor(activity, R.color.Grey600));
            }
        }
        // 列表重新获取资源
        activity.loadTab(activity.tabNames.get(position));
    }
}
