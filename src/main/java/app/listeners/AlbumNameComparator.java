/*
 * Comparator for scanned album files that hands their names and the activity's current sortOrder
 * to MediaUtils.compare.
 */
package app.listeners;

import common.MediaScanner;
import common.MediaUtils;

import com.example.ffmpeg_test.AlbumDetailActivity;

import java.util.Comparator;

public final class AlbumNameComparator implements Comparator {
    public final AlbumDetailActivity activity;
    public AlbumNameComparator(AlbumDetailActivity activity) { this.activity = activity; }
    @Override public final int compare(Object o1, Object o2) {
        MediaScanner.ScannedFile m1 = (MediaScanner.ScannedFile) o1;
        MediaScanner.ScannedFile m2 = (MediaScanner.ScannedFile) o2;
        // If the call inside the try throws, the comparison falls back to -1, meaning the first
        // item sorts before the second.
        int i = -1;
        try {
            i = MediaUtils.compare(m1.name , m2.name , activity.sortOrder);
        } catch (Exception ignored) { }
        return i;
    }
}
