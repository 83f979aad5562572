package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;

public final class MarkUserRunnable implements Runnable {
    public final String uid;
    public final String userName;
    public final String msg;
    public final ApiClient2.ApiCallback callback;

    public MarkUserRunnable(String uid, String userName, String msg, ApiClient2.ApiCallback callback) {
        this.uid = uid;
        this.userName = userName;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", this.uid);
            // JSONObject.put with null would drop the key, so an empty string keeps userName
            // present.
            if (this.userName == null)
                json.put("userName", "");
            else
                json.put("userName", this.userName);
            json.put("msg", this.msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted even after a JSONException, with whatever fields were put before it.
        ApiClient2.post("/markUser", json.toString(), this.callback);
    }
}
