/*
 * Click handler that selects its given tab on HomeActivity's TabLayout. Passing true also moves
 * the selection indicator, and the layout's selection listeners then react to the change.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeActivity;
import com.google.android.material.tabs.TabLayout;

/** Tab click listener that selects the associated tab. */
public final class TabSelectClickListener implements View.OnClickListener {
  public final HomeActivity activity;
  public final TabLayout.Tab tab;

  public TabSelectClickListener(HomeActivity activity, TabLayout.Tab tab) {
    this.activity = activity;
    this.tab = tab;
  }

  @Override
  public final void onClick(View v) {
    activity.tabLayout.selectTab(tab, true);
  }
}
