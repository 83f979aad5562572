/*
 * Runs on the UI thread with a payment response. On code 0 it parses the JSON body, stores
 * trade_no on ChargeVipActivity, loads jump_url in the page's WebView with JavaScript enabled, and
 * sets payStatus to 1. Any other code, or a body that fails JSON parsing, shows the body in a
 * toast and finishes the activity.
 */
package app.listeners;

import android.webkit.WebView;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.BaseActivity;

/** Handles payment result — extracts jump URL and configures WebView. */
public final class PayResultRunnable implements Runnable {

  public final ChargePayCallback owner;
  public final int code;
  public final String body;

  public PayResultRunnable(ChargePayCallback pc, int res, String msg) {
    owner = pc;
    code = res;
    body = msg;
  }

  @Override
  public final void run() {
    if (code == 0) {
      try {
        JSONObject jsonObj = new JSONObject(body);
        String payUrl = jsonObj.getString("jump_url");
        // jump_url is read first, so if it is missing, tradeNo keeps its old value and the catch
        // branch runs.
        owner.activity.tradeNo = jsonObj.getString("trade_no");
        ChargeVipActivity att_ref = owner.activity;
        WebView webView = att_ref.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(payUrl);
        webView.setWebViewClient(new WeixinPayWebViewClient(att_ref));
        // payStatus changes only on this path; both error paths leave it untouched.
        owner.activity.payStatus = 1;
      } catch (JSONException e) {
        e.printStackTrace();
        Toast.makeText(owner.activity.context, "pay error : " + body, Toast.LENGTH_SHORT).show();
        owner.activity.finish();
      }
    } else {
      BaseActivity att = owner.activity;
      Toast.makeText(att.context, "pay error : " + body, Toast.LENGTH_SHORT).show();
      owner.activity.finish();
    }
  }
}
