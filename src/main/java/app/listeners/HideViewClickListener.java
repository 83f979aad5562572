package app.listeners;

import android.view.View;

public final class HideViewClickListener implements View.OnClickListener {
    public final View view;

    public HideViewClickListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // View.GONE, so the view also stops taking layout space.
        this.view.setVisibility(View.GONE);
    }
}
