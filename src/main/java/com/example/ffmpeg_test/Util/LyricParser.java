package com.example.ffmpeg_test.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.AppPrefs;
import common.MediaUtils;

/**
 * Reads a .lrc or .srt subtitle into timed lines. A media path stands for its sibling .srt, or
 * else its .lrc; a .lrc or .srt path is read as it is. The text charset is the "last_lyric_charset"
 * setting (utf-8 when unset).
 */
public class LyricParser {
    private static final Pattern LRC_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
    /** LRC gives no end for its last line; it is shown this long. */
    private static final int LAST_LINE_MS = 5000;

    public static class LyricFile {
        /** Ordered by start time. */
        public ArrayList<LyricLine> lines = new ArrayList<>();
    }

    public static class LyricLine {
        public String text;
        /** Start and end in ms. */
        public int start;
        public int end;

        public LyricLine(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    /** Null when there is no subtitle file, it can't be read, or it holds no timed line. */
    public static LyricFile parse(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        String lower = path.toLowerCase();
        File file;
        if (lower.endsWith(".lrc") || lower.endsWith(".srt")) {
            file = new File(path);
        } else {
            file = new File(MediaUtils.replaceExtension(path, "srt"));
            if (!file.exists()) {
                file = new File(MediaUtils.replaceExtension(path, "lrc"));
            }
        }
        if (!file.isFile()) {
            return null;
        }
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), charset());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        String[] rows = text.split("\r\n|\r|\n");
        LyricFile lyric = new LyricFile();
        if (file.getName().toLowerCase().endsWith(".srt")) {
            parseSrt(rows, lyric.lines);
        } else {
            parseLrc(rows, lyric.lines);
        }
        return lyric.lines.isEmpty() ? null : lyric;
    }

    private static Charset charset() {
        String name = AppPrefs.getInstance().getString("last_lyric_charset");
        try {
            return Charset.forName(name.length() > 0 ? name : "utf-8");
        } catch (IllegalArgumentException e) {
            return Charset.forName("utf-8");
        }
    }

    /** Blocks of a number, "start --> end", and text rows up to a blank row. */
    private static void parseSrt(String[] rows, ArrayList<LyricLine> lines) {
        for (int i = 0; i < rows.length; i++) {
            Matcher m = SRT_TIME.matcher(rows[i]);
            if (!m.find()) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            while (i + 1 < rows.length && rows[i + 1].trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(rows[++i].trim());
            }
            lines.add(new LyricLine(sb.toString(), time(m, 1), time(m, 5)));
        }
    }

    private static int time(Matcher m, int group) {
        return Integer.parseInt(m.group(group)) * 3600000 + Integer.parseInt(m.group(group + 1)) * 60000
                + Integer.parseInt(m.group(group + 2)) * 1000 + fraction(m.group(group + 3));
    }

    /**
     * Rows of one or more "[mm:ss.xx]" tags and the text; other tags such as [ti:] are skipped. A
     * line ends where the next starts, so a tag with no text only ends the line before it.
     */
    private static void parseLrc(String[] rows, ArrayList<LyricLine> lines) {
        ArrayList<LyricLine> tagged = new ArrayList<>();
        for (String row : rows) {
            row = row.trim();
            Matcher m = LRC_TAG.matcher(row);
            ArrayList<Integer> times = new ArrayList<>();
            int textStart = 0;
            while (m.find() && m.start() == textStart) {
                times.add(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000
                        + (m.group(3) != null ? fraction(m.group(3)) : 0));
                textStart = m.end();
            }
            String text = row.substring(textStart).trim();
            for (int time : times) {
                tagged.add(new LyricLine(text, time, time));
            }
        }
        // A stable sort keeps rows of the same time in file order.
        Collections.sort(tagged, (a, b) -> Integer.compare(a.start, b.start));
        for (int i = 0; i < tagged.size(); i++) {
            LyricLine line = tagged.get(i);
            if (line.text.length() == 0) {
                continue;
            }
            line.end = i + 1 < tagged.size() ? tagged.get(i + 1).start : line.start + LAST_LINE_MS;
            lines.add(line);
        }
    }

    /** "5" is 500 ms, "50" is 500 ms and "500" is 500 ms. */
    private static int fraction(String digits) {
        String ms = (digits + "00").substring(0, 3);
        return Integer.parseInt(ms);
    }
}
