/*
 * Turns the text of a refused login into a short toast, preferring the reply's msg field over the
 * raw text.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;

/** Toasts the server's refusal of a login ("msg" of the reply), as registration does. */
public final class LoginErrorRunnable implements Runnable {
    public final String message;

    /**
     * The callback argument is not kept; only the message is stored.
     */
    public LoginErrorRunnable(ApiClient2.ApiCallback callback, String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        String msg = message;
        try {
            msg = new JSONObject(message).getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(SuperPlayerApplication.appContext, "登录失败(数据错误" + msg + ")", Toast.LENGTH_SHORT).show();
    }
}
