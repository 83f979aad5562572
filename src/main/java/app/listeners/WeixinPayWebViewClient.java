package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;

/** Weixin payment WebView client — launches weixin:// URLs. */
public final class WeixinPayWebViewClient extends WebViewClient {
  public final ChargeVipActivity activity;

  public WeixinPayWebViewClient(ChargeVipActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("weixin://wap/pay?")) {
      try {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
        // Returning true stops the WebView from loading the weixin URL itself.
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        // If starting the intent throws, for example when no app handles the scheme, a toast
        // suggests that Weixin may be missing and false is returned.
        Toast.makeText(activity, "出现错误，可能没有安装微信", Toast.LENGTH_SHORT).show();
      }
    }
    return false;
  }
}
