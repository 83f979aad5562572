/*
 * Launches an activity when the view is clicked. The fragment's context field builds the explicit
 * intent, and the fragment itself starts it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.WebBrowser;

/** Opens the app's filing (备案) page: WebBrowser with URL type 4. */
public final class OpenBeianClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public OpenBeianClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.context, WebBrowser.class);
        // Only the type number travels in the intent; no URL is passed.
        intent.putExtra("IntentExtraUrlType", 4);
        fragment.startActivity(intent);
    }
}
