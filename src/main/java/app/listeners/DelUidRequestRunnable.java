/*
 * Sends a delUid request: run builds a JSON body holding the uid and posts it to the "/delUid"
 * path, and the result goes to the given callback.
 */
package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;

public final class DelUidRequestRunnable implements Runnable {
    public final String uid;
    public final ApiClient2.ApiCallback callback;
    public DelUidRequestRunnable(final String uid, final ApiClient2.ApiCallback callback) {
        this.uid = uid;
        this.callback = callback;
    }
    @Override public final void run() {
        final String uid = this.uid;
        final ApiClient2.ApiCallback callback = this.callback;
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/delUid", jsonObject.toString(), callback);
    }
}
