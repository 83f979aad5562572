/*
 * On each selection, walks tabs 0 to 2 of the activity's TabLayout and styles each custom view by
 * whether its index matches the selected position. The selected tab gets yellow text and a fully
 * opaque icon; the others get grey text and a half-transparent icon. Reselect and unselect change
 * nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.RecentFileActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

/**
 * Restyles the three custom tab views of RecentFileActivity on onTabSelected.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final RecentFileActivity activity;

    public TabSelectionListener(RecentFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { /* empty */ }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { /* empty */ }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // 遍历所有的顶部菜单
        View customView;
        ImageView picView;
        TextView textView;
        // The bound is fixed at index 2 whatever the tab count, so any tab past the third is never
        // restyled. The loop stops at the first missing tab.
        for (int i = 0; i <= 2; i++) {
            TabLayout.Tab subTab = activity.tabLayout.getTabAt(i);
            if (subTab == null) break;
            customView = subTab.getCustomView();
            // A tab without a custom view is skipped. A missing text view or icon view is
            // tolerated on its own, so the other one is still styled.
            if (customView == null) continue;
            textView = customView.findViewById(R.id.text_desc);
            if (position == i) {
                // 如果是当前坐标，设定为选择
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.Yellow50));
                }
                picView = customView .findViewById(R.id.pic_desc);
                // This continue only skips the alpha change, because nothing else follows in the
                // iteration.
                if (picView == null) continue;
                picView.setAlpha(1.0f);
            } else {
                // 未选择：设定为未选择
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.Grey400));
                }
                picView = customView .findViewById(R.id.pic_desc);
                if (picView == null) continue;
                picView.setAlpha(0.50f);
            }
        }
    }
}
