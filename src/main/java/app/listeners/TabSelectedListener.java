package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;
import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import v.a_2;

import java.util.Objects;

/**
 * Highlights the chosen tab and moves the dot indicator to the same index.
 */
public final class TabSelectedListener implements TabLayout.d_2
{
    public final UpdateProActivity activity;
    public final CircleIndicatorView indicator;

    public TabSelectedListener(UpdateProActivity activity, CircleIndicatorView indicator)
    {
        this.activity = activity;
        this.indicator = indicator;
    }

    @Override
    public final void c(TabLayout.g_2 tab)
    {
        int selIndex = tab.d;
        // The index is stored on the activity before any restyling.
        this.activity.selectedIndex = selIndex;
        int count = this.activity.choices.size();
        Objects.requireNonNull(this.activity);

        // Loops over the number of choices, not tabs, and stops at the first missing tab.
        for (int i = 0; i < count; i++)
        {
            TabLayout.g_2 entry = this.activity.tabLayout.i(i);
            if (entry == null) break;

            View v = entry.e;
            if (v != null)
            {
                TextView tvTitle;
                if (selIndex == i)
                {
                    v.setBackgroundResource(R.drawable.edit_background);
                    tvTitle = v.findViewById(R.id.tv_title);
                    if (tvTitle != null)
                    {
                        tvTitle.setTextColor(a_2.d_2.a(this.activity, R.color.Yellow50));
                    }
                }
                else
                {
                    // Unselected tabs lose their background and get a grey title.
                    v.setBackground(null);
                    tvTitle = v.findViewById(R.id.tv_title);
                    if (tvTitle != null)
                    {
                        tvTitle.setTextColor(a_2.d_2.a(this.activity, R.color.Grey300));
                    }
                }
            }
        }
        // The indicator is optional; invalidate redraws it at the new index.
        if (this.indicator != null)
        {
            this.indicator.currentIndex = selIndex;
            this.indicator.invalidate();
        }
    }

    @Override
    public final void a()
    {
    }

    @Override
    public final void b()
    {
    }
}
