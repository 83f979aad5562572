/*
 * Orders two ScannedFile objects by duration. Mode 2 sorts ascending; any other mode sorts
 * descending.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class TimeComparator implements Comparator {
    public final int sort;

    public TimeComparator(int sort) {
        this.sort = sort;
    }

    /**
     * For durations 300 and 120, mode 2 returns 180, so the first file sorts after the second. Any
     * other mode returns -180, so it sorts before.
     */
    int compareByTime(int t1, int t2, int sort) {
        int v = -1;
        try {
            if (sort == 2) {
                v = t1 - t2;
            } else {
                v = t2 - t1;
            }
        } catch (Exception e) {
        }

        return v;
    }

    @Override
    public int compare(Object o1, Object o2) {
        common.MediaScanner.ScannedFile f1 = (common.MediaScanner.ScannedFile) o1;
        common.MediaScanner.ScannedFile f2 = (common.MediaScanner.ScannedFile) o2;
        return compareByTime(f1.duration, f2.duration, sort);
    }
}
