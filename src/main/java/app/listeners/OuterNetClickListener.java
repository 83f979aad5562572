/*
 * Click handler that stores "1" under last_net_url_type in the settings prefs and changes the
 * label to say the outer network is chosen. InnerNetClickListener stores "0" under the same key.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

public final class OuterNetClickListener implements View.OnClickListener{
    public final SettingActivity activity;
    public final TextView view;
    public OuterNetClickListener(SettingActivity activity, TextView view) {
        this.activity = activity;
        this.view  = view;
    }

    @Override
    public final void onClick(View clicked) {
        this.activity.prefs.putString("last_net_url_type","1");
        this.view.setText("已选外网");
    }
}
