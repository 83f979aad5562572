/*
 * Launches WebBrowser from the given AboutMeFragment on click. The intent is built with the
 * fragment's context field.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

public final class OpenHelpClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public OpenHelpClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * onClick is not marked final here, unlike the sibling listeners, but the class is final, so
     * nothing can override it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.context, WebBrowser.class);
        // Passes IntentExtraUrlType 3 to WebBrowser and starts it with startActivity.
        intent.putExtra("IntentExtraUrlType", 3);
        fragment.startActivity(intent);
    }
}
