/*
 * On long press, asks the server through /cancelUser to cancel the stored account, then logs out
 * locally.
 */
package app.listeners;

import android.view.View;

import common.AppPrefs;
import common.ApiClient2;

import org.json.JSONException;
import org.json.JSONObject;

public final class CancelUserLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment activity;

    public CancelUserLongClickListener(AboutMeFragment activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {

        JSONObject request = null;

        String last_user_name = AppPrefs.getInstance().getString("last_user_name");
        // The request is skipped when the stored name is null or empty, but the logout below still
        // runs in every case.
        if_1: {
            if (last_user_name != null) {
                if (last_user_name.length() == 0) {
                    break if_1;
                }

                JSONObject body = new JSONObject();

                try {
                    body.put("uid", this.activity.userId);
                    body.put("email", last_user_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The body is assigned in finally, so a partly filled body is still sent if a
                    // put throws.
                    request = body;
                }

                ApiClient2.post("/cancelUser", request.toString(), new AboutMeRequestCallback(this.activity));
            }
        }

        AboutMeFragment.logout(this.activity);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
