/*
 * Comparator for sorting scanned album files by their duration field, with the direction read from
 * the owning activity's sortOrder each time it compares.
 */
package app.listeners;

import common.MediaScanner;

import com.example.ffmpeg_test.AlbumDetailActivity;

import java.util.Comparator;

/**
 * Orders ScannedFile items by duration: ascending when sortOrder is 2, otherwise descending.
 */
public final class AlbumDurationComparator implements Comparator {
    public final AlbumDetailActivity activity;
    public AlbumDurationComparator(AlbumDetailActivity activity) { this.activity = activity; }
    @Override public final int compare(Object o1, Object o2) {
        // The casts sit outside the try block, so a non-ScannedFile argument throws instead of
        // yielding -1.
        MediaScanner.ScannedFile m1 = (MediaScanner.ScannedFile) o1;
        MediaScanner.ScannedFile m2 = (MediaScanner.ScannedFile) o2;
        int i = -1;
        try {
            final int i1 = m1.duration;
            final int i2 = m2.duration;
            // With sortOrder 2 and durations 30 and 50, the result is 30 - 50 = -20, so the
            // shorter file sorts first; any other sortOrder gives +20.
            i = activity.sortOrder == 2 ? i1 - i2 : i2 - i1 ;
        } catch (Exception ignored) { }
        return i;
    }
}
