/*
 * Dismiss callback with an empty body, so dismissing runs no extra work.
 */
package ui.menu;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
