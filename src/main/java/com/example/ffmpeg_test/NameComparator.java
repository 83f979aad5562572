/*
 * Orders two ScannedFile objects by name, passing both names and the stored sort mode to
 * MediaUtils.compare, which decides the direction.
 */
package com.example.ffmpeg_test;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    public final int sort;

    public NameComparator(int sort) {
        this.sort = sort;
    }

    @Override
    public int compare(Object o1, Object o2) {
        common.MediaScanner.ScannedFile f1 = (common.MediaScanner.ScannedFile) o1;
        common.MediaScanner.ScannedFile f2 = (common.MediaScanner.ScannedFile) o2;
        return common.MediaUtils.compare(f1.name, f2.name, sort);
    }
}
