/*
 * Posts a charge request to /chargeVip with uid, userName and day as a JSON body. Results are
 * handed to the callback given at construction, which decides how they reach the screen.
 */
package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;

public final class ChargeVipRequestRunnable implements Runnable {
    public final String uid;
    public final String userName;
    public final int day;
    public final common.ApiClient2.ApiCallback callback;


    public ChargeVipRequestRunnable(String uid, String userName, int day, common.ApiClient2.ApiCallback callback) {
        this.uid = uid;
        this.userName = userName;
        this.day = day;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String uid = this.uid;
        String userName = this.userName;
        int day = this.day;
        ApiClient2.ApiCallback callback = this.callback;

        JSONObject body = new JSONObject();

        try {
            body.put("uid", uid);
            body.put("userName", userName);
            body.put("day", day);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            String json = body.toString();
            ApiClient2.post("/chargeVip", json, callback);
        }

    }
}
