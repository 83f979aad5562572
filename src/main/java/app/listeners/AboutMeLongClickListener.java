/*
 * Long-press handler that asks the AboutMeFragment to reload its expire time.
 */
package app.listeners;

import android.view.View;


/** Reloads the activity's info on long-press. */
public final class AboutMeLongClickListener implements View.OnLongClickListener {
  public final AboutMeFragment activity;

  public AboutMeLongClickListener(AboutMeFragment activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    activity.loadExpireTime();
    // Returning false leaves the long-press unconsumed, so the view still runs its own long-click
    // handling.
    return false;
  }
}
