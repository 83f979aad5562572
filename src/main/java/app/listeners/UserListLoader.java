package app.listeners;

import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.UserListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;

/**
 * Loads the admin's user list from the /getUserList reply {"code":0,"users":[{uid, userName,
 * expireTime, vip, msg}]} into activity.users; ShowDataCountRunnable then shows it. A row's name is
 * its shown text, the uid over the user name and the admin's note (the search looks in it); its
 * status is the vip value, which picks the row background.
 */
public final class UserListLoader implements ApiClient2.Callback {
    public final UserListActivity activity;

    public UserListLoader(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int code, String body) {
        activity.runOnUiThread(new ShowDataCountRunnable(this, 0));
    }

    @Override
    public final void onResponse(int code, String body) {
        int count = 0;
        if (code == 0) {
            try {
                JSONArray users = new JSONObject(body).optJSONArray("users");
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    String text = user.optString("uid") + "\n" + user.optString("userName");
                    if (user.optString("msg").length() > 0) text += "  " + user.optString("msg");
                    UserListAdapter.UserItem item = new UserListAdapter.UserItem(text);
                    item.uid = user.optString("uid");
                    item.userName = user.optString("userName");
                    item.status = user.optInt("vip");
                    activity.users.add(item);
                    count++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new ShowDataCountRunnable(this, count));
    }
}
