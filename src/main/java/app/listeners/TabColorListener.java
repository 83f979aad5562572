package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.ContentFileActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

/**
 * Recolors the custom views of the first four tabs. The tab at the passed tab's position
 * gets Yellow50 text and full alpha, and the rest get Grey400 text and half alpha.
 */
public final class TabColorListener implements TabLayout.OnTabSelectedListener {
    public final ContentFileActivity activity;

    public TabColorListener(ContentFileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int n;
        int i;

        n = tab.getPosition();
        // Highlight the selected tab and dim the others
        for(i=0;i<4;++i) {
            TabLayout.Tab t = activity.tabLayout.getTabAt(i);
            // A null result ends the loop, so later tabs keep their old colors.
            if(t == null) break;

            View contentView = t.getCustomView();
            // Tabs without a custom view are skipped, and the text and image lookups are
            // null-checked separately.
            if(contentView == null) continue;

            TextView textView = (TextView) contentView.findViewById(R.id.text_desc);
            if(n == i) {
                if (textView != null)
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.Yellow50));
                ImageView im = (ImageView)contentView.findViewById(R.id.pic_desc);
                if (im != null)
                    im.setAlpha(1f);
            } else {
                if (textView != null)
                    textView.setTextColor(ContextCompat.getColor(activity, R.color.Grey400));
                ImageView im = (ImageView)contentView.findViewById(R.id.pic_desc);
                if (im != null)
                    im.setAlpha(0.5f);
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) { }
}
