/*
 * Receives user details from ApiClient2 and writes them into the fragment's preferences. It also
 * sets the fragment's expired flag from the expiry time.
 */
package app.listeners;

import common.ApiClient2;

import com.example.ffmpeg_test.PlayerFragment;

public final class UserInfoListener implements ApiClient2.ApiCallback2
{
    public final PlayerFragment activity;

    public UserInfoListener(PlayerFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onUserName(String masked)
    {
        // The user name is saved under "last_user_name".
        this.activity.prefs.putString("last_user_name", masked);
    }

    @Override
    public final void onExpireTime(long expire)
    {
        // A negative expiry is not stored and leads straight to expired = true.
        if (expire >= 0L)
        {
            this.activity.prefs.putString("expire_time", expire + "");
            // expire time is in seconds; a time still ahead means not expired
            if (expire != 0L && expire * 1000L >= System.currentTimeMillis())
            {
                this.activity.expired = false;
                return;
            }
        }
        this.activity.expired = true;
    }
}
