/*
 * Click handler that stores "0" under last_net_url_type in the settings prefs and changes the
 * label to say the inner network is chosen. OuterNetClickListener stores "1" instead.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class InnerNetClickListener implements View.OnClickListener{
    public final SettingActivity activity;
    public final TextView view;
    public InnerNetClickListener(SettingActivity activity, TextView view) {
        this.activity = activity;
        this.view  = view;
    }

    @Override
    public final void onClick(View clicked) {
        this.activity.prefs.putString("last_net_url_type","0");
        this.view.setText("已选内网");
    }
}
