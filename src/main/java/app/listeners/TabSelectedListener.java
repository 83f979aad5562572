package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

import java.util.Objects;

/**
 * Keeps the upgrade-choice tabs styled to match the selection. On each selection it records the
 * index on the activity and highlights that tab. It resets every other tab up to the number of
 * choices and moves the optional circle indicator to the same index. Unselect and reselect events
 * are ignored.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener
{
    public final UpdateProActivity activity;
    public final CircleIndicatorView indicator;

    public TabSelectedListener(UpdateProActivity activity, CircleIndicatorView indicator)
    {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab)
    {
        int selIndex = tab.getPosition();
        // The index is stored first, so other code reading selectedIndex sees the new tab even if
        // styling stops early.
        this.activity.selectedIndex = selIndex;
        // The loop is bounded by the size of choices, so choices must be non-null when a tab is
        // selected.
        int count = this.activity.choices.size();
        Objects.requireNonNull(this.activity);

        for (int i = 0; i < count; i++)
        {
            TabLayout.Tab entry = this.activity.tabLayout.getTabAt(i);
            // The loop stops at the first missing tab when there are fewer tabs than choices.
            if (entry == null) break;

            View v = entry.getCustomView();
            // Tabs without a custom view are skipped, since both background and title colour live
            // on that view.
            if (v != null)
            {
                TextView tvTitle;
                if (selIndex == i)
                {
                    // With three tabs and index 1 selected, tab 1 gets this background and the
                    // yellow title, while tabs 0 and 2 take the branch below.
                    v.setBackgroundResource(R.drawable.edit_background);
                    tvTitle = v.findViewById(R.id.tv_title);
                    if (tvTitle != null)
                    {
                        tvTitle.setTextColor(ContextCompat.getColor(this.activity, R.color.Yellow50));
                    }
                }
                else
                {
                    // Clearing the background removes any highlight left from an earlier
                    // selection.
                    v.setBackground(null);
                    tvTitle = v.findViewById(R.id.tv_title);
                    if (tvTitle != null)
                    {
                        tvTitle.setTextColor(ContextCompat.getColor(this.activity, R.color.Grey300));
                    }
                }
            }
        }
        // The indicator is optional; when present it is given the index and redrawn.
        if (this.indicator != null)
        {
            this.indicator.currentIndex = selIndex;
            this.indicator.invalidate();
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab)
    {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab)
    {
    }
}
