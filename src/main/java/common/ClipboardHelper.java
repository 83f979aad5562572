/*
 * Holds one lazily built wrapper around the system clipboard service, made from the application
 * context, so callers without a Context can copy plain text.
 */
package common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

/**
 * Puts plain text on the system clipboard.
 */
public final class ClipboardHelper {
    private static ClipboardHelper instance;

    private final ClipboardManager clipboard;

    private ClipboardHelper(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Synchronized so racing first calls create only one instance, using the stored application
     * context as it is at that moment.
     */
    public static synchronized ClipboardHelper getInstance() {
        if (instance == null) {
            instance = new ClipboardHelper(SuperPlayerApplication.appContext);
        }
        return instance;
    }

    public void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public void copyText(String text) {
        copy(text);
    }
}
