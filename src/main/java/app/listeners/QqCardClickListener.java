/*
 * On click, tries to open a fixed custom-scheme link with ACTION_VIEW from the about-me fragment's
 * context. If starting fails, it shows a toast saying no matching app is installed.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;


public final class QqCardClickListener implements View.OnClickListener {
    public final AboutMeFragment activity;

    public QqCardClickListener(AboutMeFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=123456789&source=qrcode"));
            // startActivity throws ActivityNotFoundException when no app handles the scheme, and
            // the catch below turns that into the toast.
            this.activity.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
    }
}
