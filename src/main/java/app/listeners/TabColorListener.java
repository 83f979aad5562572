package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ffmpeg_test.ContentFileActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Recolors the custom views of the first four tabs. The tab whose index equals the passed tab's d
 * gets Yellow50 text and full alpha, and the rest get Grey400 text and half alpha.
 */
public final class TabColorListener implements TabLayout.d_2 {
    public final ContentFileActivity activity;

    public TabColorListener(ContentFileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void c(TabLayout.g_2 tab) {
        int n;
        int i;

        n = tab.d;
        // Highlight the selected tab and dim the others
        for(i=0;i<4;++i) {
            TabLayout.g_2 t = activity.tabLayout.i(i);
            // A null result ends the loop, so later tabs keep their old colors.
            if(t == null) break;

            View contentView = t.e;
            // Tabs without a custom view are skipped, and the text and image lookups are
            // null-checked separately.
            if(contentView == null) continue;

            TextView textView = (TextView) contentView.findViewById(R.id.text_desc);
            if(n == i) {
                if (textView != null)
                    textView.setTextColor(v.a_2.d_2.a(activity, R.color.Yellow50));
                ImageView im = (ImageView)contentView.findViewById(R.id.pic_desc);
                if (im != null)
                    im.setAlpha(1f);
            } else {
                if (textView != null)
                    textView.setTextColor(v.a_2.d_2.a(activity, R.color.Grey400));
                ImageView im = (ImageView)contentView.findViewById(R.id.pic_desc);
                if (im != null)
                    im.setAlpha(0.5f);
            }
        }
    }

    @Override
    public final void a() { }

    @Override
    public final void b() { }
}
