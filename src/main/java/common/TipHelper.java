package common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * A short tip shown on an anchor TextView laid over the player, hidden again after its duration.
 */
public class TipHelper {
    /** The tip on screen; a newer tip cancels its pending hide. */
    private static TipHelper current;

    private final Activity activity;
    private final TextView anchor;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            anchor.setVisibility(View.INVISIBLE);
            if (current == TipHelper.this) current = null;
        }
    };

    private TipHelper(Activity activity, TextView anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static TipHelper of(Activity activity, TextView anchor) {
        return new TipHelper(activity, anchor);
    }

    public static TipHelper create(Activity activity, TextView anchor) {
        return of(activity, anchor);
    }

    public void show(final String text, final int durationMs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (current != null) current.anchor.removeCallbacks(current.hide);
                current = TipHelper.this;
                anchor.setText(text);
                anchor.setVisibility(View.VISIBLE);
                anchor.postDelayed(hide, durationMs);
            }
        });
    }
}
