package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line subtitle strip: holds the parsed lines of the current file and shows the one at the
 * playback time.
 */
public class LyricView extends TextView {
    private List<LyricParser.LyricLine> lines = new ArrayList<>();

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A .lrc or .srt path; null, or a file that can't be parsed, clears the lines. */
    public void loadLyric(String path) {
        LyricParser.LyricFile lyric = path != null ? LyricParser.parse(path) : null;
        lines = lyric != null ? lyric.lines : new ArrayList<>();
        setText("");
    }

    public void setCurrentTimeMillis(int time) {
        String text = getLyricAt(time);
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }

    /** The line shown at time ms, or "" between and outside the lines. */
    public String getLyricAt(long time) {
        List<LyricParser.LyricLine> list = lines;
        int low = 0;
        int high = list.size() - 1;
        // The last line starting at or before time
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (list.get(mid).start <= time) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        if (high >= 0 && time < list.get(high).end) {
            return list.get(high).text;
        }
        return "";
    }

    /** Never null; empty without subtitles. */
    public List<LyricParser.LyricLine> getLines() {
        return lines;
    }
}
