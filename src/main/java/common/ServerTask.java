package common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account request at start: asks the server for this install's expiry ("/getExpireTime") and
 * hands the stored user name and the expiry (epoch seconds) to the listener. An answer that fails
 * or carries no expiry gives -1, which the listener takes as expired.
 */
public final class ServerTask implements ApiClient2.ApiCallback {
    public final ApiClient2.ApiCallback2 listener;

    public ServerTask(ApiClient2.ApiCallback2 listener) {
        this.listener = listener;
    }

    /** Sends the request; the answer comes to this task on the client's thread. */
    public void request() {
        JSONObject body = new JSONObject();
        String userName = MediaUtils.loadUserName();
        try {
            body.put("uid", MediaUtils.getUid());
            if (userName.length() > 0) {
                body.put("userName", userName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/getExpireTime", body.toString(), this);
    }

    @Override
    public void onFailure(int code, String body) {
        listener.onExpireTime(-1);
    }

    @Override
    public void onResponse(int code, String body) {
        String userName = MediaUtils.loadUserName();
        if (userName.length() > 0) {
            listener.onUserName(userName);
        }
        listener.onExpireTime(code == 0 ? ApiClient2.parseExpireTime(body) : -1);
    }
}
