/*
 * Click handler that reloads the fragment's expiry time through loadExpireTime. A time gate on the
 * fragment's lastUpdateTime, measured in seconds, rate-limits the reloads.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

public final class RefreshClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public RefreshClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // For example, with lastUpdateTime 100, a click at second 110 gives 10, which is not over
        // 10, so only the toast shows. A click at 111 reloads and stores 111.
        long sec = System.currentTimeMillis() / 1000;
        // Allow a refresh at most every ten seconds
        if (sec - fragment.lastUpdateTime > 10L) {
            AboutMeFragment fragment = this.fragment;
            fragment.loadExpireTime();
            fragment.lastUpdateTime = sec;
        } else {
            Toast.makeText(fragment.context, "您刷新的太快了", Toast.LENGTH_SHORT).show();
        }
    }
}
