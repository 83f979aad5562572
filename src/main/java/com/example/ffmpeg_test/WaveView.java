package com.example.ffmpeg_test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.example.ffmpeg_test.Util.LyricParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.listeners.WaveTimelineView;
import common.AppPrefs;

/**
 * The waveform under the time ruler: MyPlayer's peak bytes, the A-B window, the segments and the
 * bookmarks, with the current time in the centre. It also holds the file's segments: built from
 * the waveform's pauses (mode 0) or from the subtitle lines (mode 1), edited by dots, and saved per
 * file once edited. Indexes are segment positions in time order.
 */
public class WaveView extends WaveTimelineView {
    /** The play mode of the last setModePlay: 1 segments, 2 A-B (3 blink is drawn as A-B). */
    public static int mode = 2;

    /** A silence at least this long parts two automatic segments. */
    private static final int PAUSE_MS = 300;
    /** Shorter sounds make no automatic segment. */
    private static final int MIN_SEGMENT_MS = 200;
    /** The shortest part a dot may leave. */
    private static final int MIN_PART_MS = 100;
    /** An edge move of step 0 (a tap). */
    private static final int EDGE_STEP_MS = 200;

    public interface WaveListener {
        void onScrollStart();

        void onTimeChanged(long time);

        void onScrollEnd();
    }

    /** A time span in ms. */
    public static final class Range {
        public int start;
        public int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /** A labelled time mark: A and B. */
    public static final class Marker {
        public int position;
        public final String label;

        public Marker(String label) {
            this.label = label;
        }
    }

    private final Marker markA = new Marker("A");
    private final Marker markB = new Marker("B");
    private final ArrayList<Range> segments = new ArrayList<>();
    private final Paint wavePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();

    private byte[] data;
    /** The peaks averaged over 50 ms: what pauses and density are read from. */
    private byte[] envelope;
    /** Envelope levels above this are sound. */
    private int threshold = 256;
    private int type;
    private boolean showWave = true;
    private List<LyricParser.LyricLine> lyricLines;
    private String path;
    private int segmentMode;
    /** The segments wait for the data (mode 0) or the lines (mode 1) to be built. */
    private boolean pending;
    private int saveDot = 1;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#7FD67F"));
        wavePaint.setStrokeWidth(1.0f);
        linePaint.setStrokeWidth(2.0f);
        linePaint.setTextSize(30.0f);
        linePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /** 1: the data is MyPlayer's peaks; 0 draws no wave. */
    public void setType(int type) {
        this.type = type;
    }

    /** MyPlayer.sound's bytes, one per MyPlayer.SLICE_MS; null for none. Called off the UI thread. */
    public synchronized void setData(byte[] data) {
        this.data = data;
        envelope = null;
        threshold = 256;
        if (data != null && data.length > 0) {
            analyse(data);
        }
        if (pending && segmentMode == 0) {
            build();
        }
        postInvalidate();
    }

    /** As setDuration(long), but posts the redraw: the wave loaders call it off the UI thread. */
    public final void setDuration(int duration) {
        this.duration = duration;
        this.maxDuration = duration;
        postInvalidate();
    }

    /** Scrolls the wave to time ms. */
    public void setPosition(int time) {
        this.currentTime = time;
        postInvalidate();
    }

    /** 0 keeps segment edits in memory only. */
    public void setSaveDot(int saveDot) {
        this.saveDot = saveDot;
    }

    /** True shows the peaks as decoded, false the averaged envelope that pauses are read from. */
    public void setShowWave(boolean show) {
        this.showWave = show;
        postInvalidate();
    }

    public void setModePlay(int playMode) {
        mode = playMode;
        postInvalidate();
    }

    public void setRepeatPosA(int time) {
        markA.position = time;
        postInvalidate();
    }

    public void setRepeatPosB(int time) {
        markB.position = time;
        postInvalidate();
    }

    /** The subtitle lines that mode 1 segments follow. */
    public synchronized void setLyricInfo(List<LyricParser.LyricLine> lines) {
        this.lyricLines = lines;
        if (pending && segmentMode == 1) {
            build();
        }
    }

    // The segment model

    /** Forgets the segments and the old file's wave before another file is loaded. */
    public synchronized void clearSegments() {
        segments.clear();
        data = null;
        envelope = null;
        lyricLines = null;
        pending = false;
        postInvalidate();
    }

    /**
     * The segments saved for path in this mode, else those built (0 from the pauses, 1 from the
     * subtitles) once the data or the lines arrive.
     */
    public synchronized void loadSegments(String path, int segmentMode) {
        this.path = path;
        this.segmentMode = segmentMode;
        segments.clear();
        pending = true;
        if (path == null) {
            return;
        }
        String saved = AppPrefs.getInstance().getString(key());
        try {
            JSONArray array = new JSONArray(saved.length() > 0 ? saved : "[]");
            if (array.length() > 0 && array.getInt(0) == segmentMode) {
                for (int i = 1; i + 1 < array.length(); i += 2) {
                    segments.add(new Range(array.getInt(i), array.getInt(i + 1)));
                }
                pending = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pending) {
            build();
        }
    }

    /** Drops the file's edits and builds the segments again in mode. */
    public synchronized void resetSegments(int segmentMode) {
        this.segmentMode = segmentMode;
        if (path != null && saveDot == 1) {
            AppPrefs.getInstance().putString(key(), "");
        }
        pending = true;
        build();
        postInvalidate();
    }

    /** The index of the segment at the current time of path's wave, 0 when there is none. */
    public synchronized int findSegment(String path) {
        if (path != null && !path.equals(this.path)) {
            loadSegments(path, segmentMode);
        }
        return Math.max(0, indexOfTime((int) currentTime));
    }

    public synchronized int getABSize() {
        return segments.size();
    }

    /** Null when index is out of range. */
    public synchronized Range getSegment(int index) {
        return index >= 0 && index < segments.size() ? segments.get(index) : null;
    }

    /** Segment index's start to the end of count segments (fewer at the end); null for a bad index. */
    public synchronized Range getSegmentRange(int index, int count) {
        if (index < 0 || index >= segments.size()) {
            return null;
        }
        int last = Math.min(index + Math.max(count, 1), segments.size()) - 1;
        return new Range(segments.get(index).start, segments.get(last).end);
    }

    /** The segment at time, or in a gap the next one, or the last; -1 without segments. */
    public synchronized int indexOfTime(int time) {
        for (int i = 0; i < segments.size(); i++) {
            if (time < segments.get(i).end) {
                return i;
            }
        }
        return segments.size() - 1;
    }

    /**
     * The index of the segment holding position, searched from index from; in a gap, minus the
     * index of the next segment (minus the count after the last).
     */
    public synchronized int locateSegment(int position, int from) {
        int i = from > 0 && from < segments.size() && segments.get(from).start <= position ? from : 0;
        for (; i < segments.size(); i++) {
            Range seg = segments.get(i);
            if (position < seg.start) {
                return -i;
            }
            if (position < seg.end) {
                return i;
            }
        }
        return -segments.size();
    }

    /** Total length of the segments in ms. */
    public synchronized int getAllSegTime() {
        int total = 0;
        for (Range seg : segments) {
            total += seg.end - seg.start;
        }
        return total;
    }

    /** The share of start..end that is sound, in percent; 0 without data. */
    public synchronized int getDensity(int start, int end) {
        byte[] env = envelope;
        if (env == null) {
            return 0;
        }
        int from = Math.max(0, start / MyPlayer.SLICE_MS);
        int to = Math.min(env.length, end / MyPlayer.SLICE_MS);
        if (to <= from) {
            return 0;
        }
        int sound = 0;
        for (int i = from; i < to; i++) {
            if ((env[i] & 0xFF) >= threshold) {
                sound++;
            }
        }
        return sound * 100 / (to - from);
    }

    /** Splits segment index at time; false unless time lies inside it with room on both sides. */
    public synchronized boolean insertDot(int index, int time) {
        Range seg = getSegment(index);
        if (seg == null || time - seg.start < MIN_PART_MS || seg.end - time < MIN_PART_MS) {
            return false;
        }
        segments.add(index + 1, new Range(time, seg.end));
        seg.end = time;
        save();
        return true;
    }

    /** Joins segment index with the next one; false for the last. */
    public synchronized boolean mergeDot(int index) {
        if (index < 0 || index + 1 >= segments.size()) {
            return false;
        }
        segments.get(index).end = segments.remove(index + 1).end;
        save();
        return true;
    }

    /** Makes the gap at time a segment; false when time is inside a segment or the gap is short. */
    public synchronized boolean addDot(int time) {
        int i = 0;
        while (i < segments.size() && segments.get(i).end <= time) {
            i++;
        }
        if (i < segments.size() && segments.get(i).start <= time) {
            return false;
        }
        int start = i > 0 ? segments.get(i - 1).end : 0;
        int end = i < segments.size() ? segments.get(i).start : (int) duration;
        if (end - start < MIN_PART_MS) {
            return false;
        }
        segments.add(i, new Range(start, end));
        save();
        return true;
    }

    public synchronized boolean removeSegment(int index) {
        if (index < 0 || index >= segments.size()) {
            return false;
        }
        segments.remove(index);
        save();
        return true;
    }

    /**
     * Moves an edge of segment index by step ms (EDGE_STEP_MS when 0): edge -1/1 moves the start
     * left/right, -2/2 the end. Neighbours and the file's ends stop it; false when it can't move.
     */
    public synchronized boolean moveSegmentEdge(int index, int edge, int step) {
        Range seg = getSegment(index);
        if (seg == null) {
            return false;
        }
        if (step <= 0) {
            step = EDGE_STEP_MS;
        }
        int low = index > 0 ? segments.get(index - 1).end : 0;
        int high = index + 1 < segments.size() ? segments.get(index + 1).start
                : duration > 0 ? (int) duration : Integer.MAX_VALUE;
        int start = seg.start;
        int end = seg.end;
        if (edge == -1) {
            start = Math.max(low, start - step);
        } else if (edge == 1) {
            start = Math.min(end - MIN_PART_MS, start + step);
        } else if (edge == -2) {
            end = Math.max(start + MIN_PART_MS, end - step);
        } else if (edge == 2) {
            end = Math.min(high, end + step);
        }
        if (start == seg.start && end == seg.end || start < low || end > high || end - start < MIN_PART_MS) {
            return false;
        }
        seg.start = start;
        seg.end = end;
        save();
        return true;
    }

    private String key() {
        return "wave_segments_" + path;
    }

    /** Saved as [mode, start, end, start, end, ...] under the file's key. */
    private void save() {
        if (path == null || saveDot != 1) {
            return;
        }
        JSONArray array = new JSONArray().put(segmentMode);
        for (Range seg : segments) {
            array.put(seg.start).put(seg.end);
        }
        AppPrefs.getInstance().putString(key(), array.toString());
    }

    private void build() {
        segments.clear();
        if (segmentMode == 1) {
            if (lyricLines == null) {
                return;
            }
            int last = 0;
            for (LyricParser.LyricLine line : lyricLines) {
                int start = Math.max(line.start, last);
                int end = duration > 0 ? (int) Math.min(line.end, duration) : line.end;
                if (end - start >= MIN_PART_MS) {
                    segments.add(new Range(start, end));
                    last = end;
                }
            }
        } else {
            if (data == null) {
                return;
            }
            byte[] env = envelope;
            int slices = env != null ? env.length : 0;
            int gap = PAUSE_MS / MyPlayer.SLICE_MS;
            int runStart = -1;
            int lastSound = -1;
            for (int i = 0; i < slices; i++) {
                if ((env[i] & 0xFF) < threshold) {
                    continue;
                }
                if (runStart < 0) {
                    runStart = i;
                } else if (i - lastSound - 1 >= gap) {
                    addRun(runStart, lastSound + 1);
                    runStart = i;
                }
                lastSound = i;
            }
            if (runStart >= 0) {
                addRun(runStart, lastSound + 1);
            }
        }
        pending = false;
    }

    private void addRun(int from, int to) {
        if ((to - from) * MyPlayer.SLICE_MS >= MIN_SEGMENT_MS) {
            segments.add(new Range(from * MyPlayer.SLICE_MS, to * MyPlayer.SLICE_MS));
        }
    }

    /**
     * The 50 ms envelope, and the sound threshold 15 % of the way from its quiet floor (the 10th
     * percentile) to its loudest.
     */
    private void analyse(byte[] peaks) {
        int n = peaks.length;
        byte[] env = new byte[n];
        int[] histogram = new int[256];
        int max = 0;
        for (int i = 0; i < n; i++) {
            int sum = 0;
            int count = 0;
            for (int j = Math.max(0, i - 2); j <= Math.min(n - 1, i + 2); j++) {
                sum += peaks[j] & 0xFF;
                count++;
            }
            int level = sum / count;
            env[i] = (byte) level;
            histogram[level]++;
            max = Math.max(max, level);
        }
        int floor = 0;
        for (int seen = 0; floor < 255 && (seen += histogram[floor]) < n / 10; floor++) {
        }
        envelope = env;
        threshold = Math.max(1, floor + (max - floor) * 15 / 100);
    }

    @Override
    public void drawContent(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float top = 35.0f;
        float middle = (top + height) / 2;
        float half = (height - top) / 2;
        double pxPerMs = getPxPerMs();
        if (width == 0 || pxPerMs <= 0) {
            return;
        }
        long from = currentTime - (long) (width / 2 / pxPerMs);
        long to = currentTime + (long) (width / 2 / pxPerMs) + 1;

        synchronized (this) {
            if (mode == 1) {
                // Neighbouring segments alternate blue and teal; their dots are white lines.
                for (int i = 0; i < segments.size(); i++) {
                    Range seg = segments.get(i);
                    if (seg.end < from || seg.start > to) {
                        continue;
                    }
                    fillPaint.setColor(i % 2 == 0 ? 0x403F7FFF : 0x403FBFBF);
                    canvas.drawRect(x(seg.start), top, x(seg.end), height, fillPaint);
                    linePaint.setColor(Color.WHITE);
                    canvas.drawLine(x(seg.start), top, x(seg.start), height, linePaint);
                    canvas.drawLine(x(seg.end), top, x(seg.end), height, linePaint);
                }
            }

            byte[] wave = showWave ? data : envelope;
            if (type != 0 && wave != null) {
                for (int px = 0; px < width; px++) {
                    long t = from + (long) (px / pxPerMs);
                    int i = (int) (t / MyPlayer.SLICE_MS);
                    long next = from + (long) ((px + 1) / pxPerMs);
                    int j = Math.max(i + 1, (int) (next / MyPlayer.SLICE_MS));
                    int level = 0;
                    for (int k = Math.max(0, i); k < Math.min(j, wave.length); k++) {
                        level = Math.max(level, wave[k] & 0xFF);
                    }
                    if (level > 0) {
                        float h = half * level / 255;
                        canvas.drawLine(px, middle - h, px, middle + h, wavePaint);
                    }
                }
            }
        }

        // The A-B window in yellow, with its labelled edges
        if (markB.position > markA.position) {
            fillPaint.setColor(0x30FFFF00);
            canvas.drawRect(x(markA.position), top, x(markB.position), height, fillPaint);
            linePaint.setColor(Color.YELLOW);
            for (Marker marker : new Marker[]{markA, markB}) {
                float mx = x(marker.position);
                canvas.drawLine(mx, top, mx, height, linePaint);
                canvas.drawText(marker.label, mx + 4, top + 30, linePaint);
            }
        }

        // Bookmarks as orange bars along the bottom
        if (path != null && saveDot == 1) {
            fillPaint.setColor(0xFFFF9900);
            for (AppPrefs.Bookmark mark : AppPrefs.getInstance().getBookmarks(path)) {
                if (mark.end >= from && mark.start <= to) {
                    canvas.drawRect(x(mark.start), height - 8, x(mark.end), height, fillPaint);
                }
            }
        }

        linePaint.setColor(Color.RED);
        canvas.drawLine(width / 2.0f, 0, width / 2.0f, height, linePaint);
    }

    private float x(long time) {
        return (float) (getWidth() / 2.0 + (time - currentTime) * getPxPerMs());
    }
}
