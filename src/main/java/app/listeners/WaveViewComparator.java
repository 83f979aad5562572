/*
 * Comparator that orders WaveView.Marker objects by their position field, in ascending order.
 */
package app.listeners;

import com.example.ffmpeg_test.WaveView;

import java.util.Comparator;

public final class WaveViewComparator implements Comparator {
    /**
     * The comparator has no state, so this single shared instance can be reused.
     */
    public static final WaveViewComparator INSTANCE = new WaveViewComparator();

    // Orders markers by position; equal positions compare as equal
    @Override
    public final int compare(Object first, Object second) {
        int mode = WaveView.mode;
        // Integer.compare cannot overflow the way subtracting positions can. A non-Marker argument
        // throws ClassCastException.
        return Integer.compare(((WaveView.Marker)first).position, ((WaveView.Marker)second).position);
    }
}
