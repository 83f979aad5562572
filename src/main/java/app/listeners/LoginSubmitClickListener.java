/*
 * Click handler for the login form. It reads the email and password and rejects empty fields or a
 * malformed email with a toast. Otherwise it posts uid, email and password as JSON to /login
 * through ApiClient2. Error replies reach the UI thread through runOnUiThread. On code 0 the
 * expire time and user name are stored in AppPrefs, a LoginRegisterRet broadcast carries the name,
 * and the activity finishes.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

import common.ApiClient2;
import common.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginSubmitClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public final void onClick(View v) {
        LoginActivity loginActivity;
        String tips;
        TextView emailView = this.activity.findViewById(R.id.login_email);
        String email = emailView.getText().toString();
        TextView passwordView = this.activity.findViewById(R.id.login_password);
        String password = passwordView.getText().toString();
        // The lengths come from the TextViews themselves, so text made only of spaces counts as
        // filled in.
        if (emailView.length() == 0 || passwordView.length() == 0) {
            loginActivity = this.activity;
            tips = "邮箱或密码为空";
        } else if (email.matches("^\\w+([-.][A-Za-z0-9]+)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$")) {
            JSONObject param = new JSONObject();
            try {
                param.put("uid", this.activity.uid);
                param.put("email", email);
                param.put("password", password);
                // userName is set here so that the response callback, which runs later, can store
                // it and broadcast it.
                this.activity.userName = email;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient2.post("/login", param.toString(), new ApiClient2.ApiCallback() {
                public void onFailure(int code, String responseText) {
                    LoginSubmitClickListener.this.activity.runOnUiThread(new LoginFailureRunnable(this, responseText));
                }

                public void onResponse(int code, String responseText) {
                    if (code != 0) {
                        LoginSubmitClickListener.this.activity.runOnUiThread(new LoginErrorRunnable(this, responseText));
                        return;
                    }
                    long expireTime = ApiClient2.getLong(responseText, "expireTime");
                    AppPrefs.getInstance().putValue("expire_time", "" + expireTime);
                    if (LoginSubmitClickListener.this.activity.userName != null && LoginSubmitClickListener.this.activity.userName.length() > 0) {
                        AppPrefs.getInstance().putValue("last_user_name", LoginSubmitClickListener.this.activity.userName);
                    }
                    Intent intent = new Intent("LoginRegisterRet");
                    intent.putExtra("login_register_user_name", LoginSubmitClickListener.this.activity.userName);
                    LoginSubmitClickListener.this.activity.sendBroadcast(intent);
                    LoginSubmitClickListener.this.activity.finish();
                }
            });
            // This return skips the shared toast below, which serves only the empty-field and
            // bad-format cases.
            return;
        } else {
            loginActivity = this.activity;
            tips = "邮箱格式不正确";
        }
        Toast.makeText(loginActivity, tips, Toast.LENGTH_SHORT).show();
    }

    public LoginSubmitClickListener(LoginActivity activity2) {
        this.activity = activity2;
    }
}
