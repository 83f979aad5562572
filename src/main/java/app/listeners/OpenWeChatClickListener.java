/*
 * Click handler that launches another installed app by its hard-coded package name, and shows a
 * short toast when that fails.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;


public final class OpenWeChatClickListener implements View.OnClickListener {
    public final AboutMeFragment activity;

    public OpenWeChatClickListener(AboutMeFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent =
                activity.context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // getLaunchIntentForPackage returns null when no launchable package matches. Any exception
        // from startActivity is caught, logged and reported with the toast.
        try {
            activity.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.context, "没有安装相关软件", Toast.LENGTH_SHORT).show();
        }
    }
}
