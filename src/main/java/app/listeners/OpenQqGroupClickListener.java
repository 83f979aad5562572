package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;


public final class OpenQqGroupClickListener implements View.OnClickListener {
    public final AboutMeFragment activity;

    public OpenQqGroupClickListener(AboutMeFragment activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no app for this scheme, startActivity throws ActivityNotFoundException. This catch
        // turns that, or any other exception, into a toast.
        try {
            activity.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=900000001&card_type=group&source=qrcode")));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
    }
}
