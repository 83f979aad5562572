/*
 * On a long press, opens the user list screen when the stored "last_user_name" equals one fixed
 * account name.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import common.AppPrefs;

import com.example.ffmpeg_test.UserListActivity;

public final class UserListLongClickListener implements View.OnLongClickListener
{
    public final AboutMeFragment target;

    public UserListLongClickListener(AboutMeFragment target)
    {
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        AppPrefs prefs = AppPrefs.getInstance();
        // The value comes from the shared preferences, where UserInfoListener writes it after user
        // details arrive.
        String userInfo = prefs.getString("last_user_name");
        // only the administrator account may open the user list
        if (userInfo != null && userInfo.compareTo("100000000@mail.example") == 0)
        {
            Intent intent = new Intent();
            intent.setClass(this.target.context, UserListActivity.class);
            this.target.startActivity(intent);
        }
        // The event is never consumed, whether or not the screen was opened.
        return false;
    }
}
