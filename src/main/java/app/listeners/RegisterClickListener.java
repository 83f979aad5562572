/*
 * Validates the three registration fields on LoginActivity and, if they pass, posts uid, email and
 * password as JSON to /register through ApiClient2. Checks run in order (empty fields, password
 * mismatch, email pattern), and the first failing check shows one toast and returns before any
 * request. On success the email is saved in AppPrefs as last_user_name, broadcast in a
 * LoginRegisterRet intent, and the activity finishes.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;
import common.AppPrefs;

/** 注册按钮：校验输入后提交注册。 */
public final class RegisterClickListener implements View.OnClickListener {
  public final LoginActivity activity;

  public RegisterClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    TextView email = activity.findViewById(R.id.register_email);
    String emailText = email.getText().toString();
    TextView password = activity.findViewById(R.id.register_password);
    String passwordText = password.getText().toString();
    TextView password2 = activity.findViewById(R.id.register_password2);
    String password2Text = password2.getText().toString();
    // Emptiness is checked on the live field text, while the strings captured above are the ones
    // compared and sent.
    if (email.getText().length() == 0
        || password.getText().length() == 0
        || password2.getText().length() == 0) {
      Toast.makeText(activity, "邮箱或密码为空", Toast.LENGTH_SHORT).show();
      return;
    }
    // compareTo returns 0 only for identical strings, so this is an exact, case-sensitive match.
    if (passwordText.compareTo(password2Text) != 0) {
      Toast.makeText(activity, "两次密码不一致", Toast.LENGTH_SHORT).show();
      return;
    }
    if (!emailText.matches(
        "^\\w+([-.][A-Za-z0-9]+)*@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$")) {
      Toast.makeText(activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
      return;
    }
    JSONObject info = new JSONObject();
    try {
      info.put("uid", activity.uid);
      info.put("email", emailText);
      info.put("password", passwordText);
      // The name is stored before posting so that the success callback, which runs later, can read
      // it.
      activity.userName = emailText;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiClient2.post(
            "/register",
        info.toString(),
        new ApiClient2.Callback() {
          @Override
          public final void onFailure(int result, String msgJson) {
            // The failure toast is posted through runOnUiThread rather than shown directly from
            // the callback.
            activity.runOnUiThread(() -> {
              Toast.makeText(activity, "注册失败(网络错误" + msgJson + ")", Toast.LENGTH_SHORT).show();
            });
          }

          @Override
          public final void onResponse(int result, String msgJson) {
            // For a nonzero result, the msg field of the JSON body is shown; if parsing fails, the
            // raw body is shown instead.
            if (result != 0) {
              activity.runOnUiThread(() -> {
                String msg = msgJson;
                try {
                  JSONObject object = new JSONObject(msgJson);
                  msg = object.getString("msg");
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                Toast.makeText(activity, "注册失败(数据错误" + msg + ")", Toast.LENGTH_SHORT).show();
              });
            } else {
              // A null or empty userName is not saved, which keeps any earlier last_user_name.
              // This success branch broadcasts and finishes directly from the callback, without
              // runOnUiThread.
              if (activity.userName != null && activity.userName.length() > 0)
                AppPrefs.getInstance().putString("last_user_name", activity.userName);
              Intent intent = new Intent("LoginRegisterRet");
              intent.putExtra("login_register_user_name", activity.userName);
              activity.sendBroadcast(intent);
              activity.finish();
            }
          }
        });
  }
}
