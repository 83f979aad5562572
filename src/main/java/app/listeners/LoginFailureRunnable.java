package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import common.ApiClient2;

/** Toasts a login request that got no answer from the server, as registration does. */
public final class LoginFailureRunnable implements Runnable {
    public final String message;

    public LoginFailureRunnable(ApiClient2.ApiCallback callback, String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(SuperPlayerApplication.appContext, "登录失败(网络错误" + message + ")", Toast.LENGTH_SHORT).show();
    }
}
