package app.listeners;

import android.view.View;

/** A long press on the version asks the server for the newest version now, past the hourly wait. */
public final class UpdateVersionLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment fragment;

    public UpdateVersionLongClickListener(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        fragment.checkRemoteVersion();
        return true;
    }
}
