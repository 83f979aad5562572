/*
 * Click handler bound to one tab of the content-file activity's TabLayout. A click selects that
 * tab, and passing true also moves the indicator to it.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.ContentFileActivity;
import com.google.android.material.tabs.TabLayout;

public final class ContentFileTabClickListener implements View.OnClickListener {
    public final ContentFileActivity activity;
    public final TabLayout.Tab tab;

    public ContentFileTabClickListener(ContentFileActivity activity, TabLayout.Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        activity.tabLayout.selectTab(this.tab, true);
    }
}
