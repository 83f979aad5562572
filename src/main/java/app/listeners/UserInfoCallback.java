/*
 * ApiClient2 callback that stores the user's expiry time and name in the fragment's prefs. It also
 * sets the fragment's expired flag, which PlaybackStartTask checks before showing its upgrade
 * prompt.
 */
package app.listeners;

import com.example.ffmpeg_test.PlayerFragment;

import common.ApiClient2;

public final class UserInfoCallback implements ApiClient2.ApiCallback2 {
    public final PlayerFragment activity;

    public UserInfoCallback(PlayerFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onExpireTime(long expire_time) {
        // A negative value is not stored and marks the account expired.
        if (expire_time >= 0L) {
            activity.prefs.putString(
                    "expire_time",
                    "" + expire_time
            );
            // expire_time is in seconds and is scaled to milliseconds to compare with
            // currentTimeMillis. Zero or any past time counts as expired.
            if (expire_time == 0
                    || ((expire_time * 1000) < System.currentTimeMillis())) {
                activity.expired = true;
            } else {
                activity.expired = false;
            }
        } else {
            activity.expired = true;
        }
    }

    @Override
    public void onUserName(String userName) {
        activity.prefs.putString(
                "last_user_name",
                userName
        );
    }
}
