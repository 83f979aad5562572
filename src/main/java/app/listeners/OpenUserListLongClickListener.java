/*
 * Long-click handler that opens the user list screen only when the saved last user name exactly
 * matches one fixed value.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import common.AppPrefs;

import com.example.ffmpeg_test.UserListActivity;

public final class OpenUserListLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment activity;
    public OpenUserListLongClickListener(AboutMeFragment activity) { this.activity = activity; }
    @Override public final boolean onLongClick(View v) {
        final String n = AppPrefs.getInstance().getString("last_user_name");
        // The null check covers a missing preference; compareTo == 0 here requires an exact,
        // case-sensitive match.
        if (n != null && n.compareTo("user@mail.example") == 0) {
            final Intent intent = new Intent();
            intent.setClass(activity.context, UserListActivity.class);
            activity.startActivity(intent);
        }
        // Returning false leaves the long press unconsumed, even when the list was opened.
        return false;
    }
}
