/*
 * Opens a WebBrowser screen through the given AboutMeFragment. The intent's source comes from the
 * fragment's context, and the fragment starts the activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class OpenPromotionClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public OpenPromotionClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.fragment.context, WebBrowser.class);
        // Passes URL type 5 to WebBrowser; no URL itself is sent.
        intent.putExtra("IntentExtraUrlType", 5);
        // startActivity is called on the fragment, so the fragment must be attached when the click
        // arrives.
        this.fragment.startActivity(intent);
    }
}
