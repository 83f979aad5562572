package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The app's store on this device. Plain values are strings in SharedPreferences and are parsed back
 * to numbers on reading. The albums, lists, statistics, per-file metas, saved A-B segments and
 * bookmarks are JSON arrays under their own keys, loaded on first use.
 */
public class AppPrefs {
    private static AppPrefs instance;

    private final SharedPreferences sp;

    /** The sleep-quit switch (1 on) and its span in minutes; kept in memory only. */
    public int sleepQuitOnOff;
    public int sleepQuitSpan;

    /** Albums by name, in creation order; null until loaded. */
    public LinkedHashMap<String, Album> albums;
    /** The saved recordings; null until loaded. */
    public LinkedList<String> recordPaths;
    /** Download records by file path; null until loaded. */
    public LinkedHashMap<String, DownloadRecord> downloadRecords;
    /** Saved A-B segments by file path; null until loaded. */
    public HashMap<String, SegmentGroup> segmentGroups;

    private LinkedList<String> recentFiles;
    private LinkedList<String> favoriteFiles;
    private LinkedList<PlaceTop> placeTops;
    private HashMap<String, PlayStat> playStats;
    private HashMap<String, PlayMeta> playMetas;
    private HashMap<String, LinkedList<Bookmark>> bookmarks;

    public static class Album {
        public String name;
        public LinkedList<String> files = new LinkedList<>();
        /** The file played last from this album. */
        public String current = "";
        /** Marked indexes in files; when there are any, album play loops over them only. */
        public HashMap<Integer, Integer> marks = new HashMap<>();
        /** Epoch seconds. */
        public long createTime = System.currentTimeMillis() / 1000;

        public Album(String name) {
            this.name = name;
        }

        public void addFile(String path) {
            if (!files.contains(path)) files.add(path);
        }

        public int getCount() {
            return files.size();
        }
    }

    /** A pinned folder (type 2) or album (type 5). */
    public static class PlaceTop {
        public int type;
        public String path;
    }

    public static class DownloadRecord {
        /** The tab the download is listed under; empty for "other". */
        public String group;
    }

    /** A file's play statistics in seconds: the time played and the time stopped. */
    public static class PlayStat {
        public int playTime;
        public int stopTime;
    }

    /** A file's own settings; -1 is unset, and savePlayMeta keeps only the fields that are set. */
    public static class PlayMeta {
        public int position = -1;
        public int repeatCount = -1;
        public int startPos = -1;
        public int endPos = -1;
        /** 0 automatic segments, 1 segments from the subtitles. */
        public int segmentMode = -1;
    }

    public static class Segment {
        public int start;
        public int end;

        public Segment(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /** One file's saved segments, ordered by start and then end. */
    public static class SegmentGroup {
        public ArrayList<Segment> segments = new ArrayList<>();

        public int indexOf(int start, int end) {
            for (int i = 0; i < segments.size(); i++) {
                if (segments.get(i).start == start && segments.get(i).end == end) return i;
            }
            return -1;
        }
    }

    public static class Bookmark {
        public int start;
        public int end;
    }

    private AppPrefs() {
        sp = SuperPlayerApplication.appContext.getSharedPreferences("super_player_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) instance = new AppPrefs();
        return instance;
    }

    /** "" when the key is absent. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getValue(String key) {
        return getString(key);
    }

    /** def when the key is absent or not a number (such as ""). */
    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getIntValue(String key, int def) {
        return getInt(key, def);
    }

    /** 0 when the key is absent or not a number (such as ""). */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) { putString(key, value); }

    public void setValue(String key, String value) { putString(key, value); }

    public void putValue(String key, String value) { putString(key, value); }

    public void save(String key, String value) { putString(key, value); }

    public void saveSetting(String key, String value) { putString(key, value); }

    // Albums, stored as [name, [files], current, [index, value, ...]].

    /** Rereads the albums, so that a change is saved over what is stored. */
    public void loadAlbums() {
        albums = new LinkedHashMap<>();
        JSONArray array = readArray("albums");
        for (int i = 0; i < array.length(); i++) {
            JSONArray a = array.optJSONArray(i);
            Album album = new Album(a.optString(0));
            album.files = toList(a.optJSONArray(1));
            album.current = a.optString(2);
            album.createTime = a.optLong(4);
            JSONArray marks = a.optJSONArray(3);
            for (int j = 0; j + 1 < marks.length(); j += 2) {
                album.marks.put(marks.optInt(j), marks.optInt(j + 1));
            }
            albums.put(album.name, album);
        }
    }

    public void load() { loadAlbums(); }

    public void saveAlbums() {
        JSONArray array = new JSONArray();
        for (Album album : albums.values()) {
            JSONArray marks = new JSONArray();
            for (Map.Entry<Integer, Integer> e : album.marks.entrySet()) {
                marks.put(e.getKey()).put(e.getValue());
            }
            array.put(new JSONArray().put(album.name).put(new JSONArray(album.files)).put(album.current).put(marks).put(album.createTime));
        }
        writeArray("albums", array);
    }

    /** Saves the loaded albums and recordings. */
    public void save() {
        if (albums != null) saveAlbums();
        if (recordPaths != null) saveRecordPaths();
    }

    public LinkedHashMap<String, Album> getAlbumMap() {
        if (albums == null) loadAlbums();
        return albums;
    }

    /** Null when there is no such album. */
    public LinkedList<String> getAlbumFiles(String name) {
        Album album = getAlbumMap().get(name);
        return album != null ? album.files : null;
    }

    public HashMap<Integer, Integer> getAlbumMarks(String name) {
        Album album = getAlbumMap().get(name);
        return album != null ? album.marks : null;
    }

    public void setAlbumCurrent(String name, String path) {
        Album album = getAlbumMap().get(name);
        if (album == null) return;
        album.current = path;
        saveAlbums();
    }

    /** Marks the files at these indexes for the album's loop; null clears the marks. */
    public void addToAlbumLoop(String name, ArrayList<Integer> indexes) {
        Album album = getAlbumMap().get(name);
        if (album == null) return;
        if (indexes == null) {
            album.marks.clear();
        } else {
            for (Integer index : indexes) album.marks.put(index, 1);
        }
        saveAlbums();
    }

    // Pinned folders and albums, stored as [type, path], the last pinned first.

    public void addPlaceTop(int type, String path) {
        loadPlaceTops().removeIf(r -> r.type == type && r.path.equals(path));
        PlaceTop record = new PlaceTop();
        record.type = type;
        record.path = path;
        placeTops.addFirst(record);
        savePlaceTops();
    }

    public void removePlaceTop(int type, String path) {
        loadPlaceTops().removeIf(r -> r.type == type && r.path.equals(path));
        savePlaceTops();
    }

    public AbstractCollection<PlaceTop> getPlaceTops(int type) {
        ArrayList<PlaceTop> records = new ArrayList<>();
        for (PlaceTop r : loadPlaceTops()) {
            if (r.type == type) records.add(r);
        }
        return records;
    }

    private LinkedList<PlaceTop> loadPlaceTops() {
        if (placeTops == null) {
            placeTops = new LinkedList<>();
            JSONArray array = readArray("place_tops");
            for (int i = 0; i < array.length(); i++) {
                PlaceTop record = new PlaceTop();
                record.type = array.optJSONArray(i).optInt(0);
                record.path = array.optJSONArray(i).optString(1);
                placeTops.add(record);
            }
        }
        return placeTops;
    }

    private void savePlaceTops() {
        JSONArray array = new JSONArray();
        for (PlaceTop r : placeTops) array.put(new JSONArray().put(r.type).put(r.path));
        writeArray("place_tops", array);
    }

    // Recordings, recent and favourite files: lists of paths.

    public LinkedList<String> loadRecordPaths() {
        return toList(readArray("record_files"));
    }

    public void saveRecordPaths() {
        writeArray("record_files", new JSONArray(recordPaths));
    }

    /** The files played, the last played at the end. */
    public LinkedList<String> getRecentFiles() {
        if (recentFiles == null) recentFiles = toList(readArray("recent_files"));
        return recentFiles;
    }

    public void addHistory(String path) {
        getRecentFiles().remove(path);
        recentFiles.add(path);
        writeArray("recent_files", new JSONArray(recentFiles));
    }

    public void removeRecentFile(String path) {
        getRecentFiles().remove(path);
        writeArray("recent_files", new JSONArray(recentFiles));
    }

    public LinkedList<String> getFavoriteFiles() {
        if (favoriteFiles == null) favoriteFiles = toList(readArray("favorite_files"));
        return favoriteFiles;
    }

    /** Adds a file to the favourites, as the file lists' long-press dialog asks. */
    public void addFavoriteFile(String path) {
        if (!getFavoriteFiles().contains(path)) favoriteFiles.add(path);
        writeArray("favorite_files", new JSONArray(favoriteFiles));
    }

    public void removeFavoriteFile(String path) {
        getFavoriteFiles().remove(path);
        writeArray("favorite_files", new JSONArray(favoriteFiles));
    }

    // Download records, stored as [path, group].

    public LinkedHashMap<String, DownloadRecord> getDownloadRecords() {
        if (downloadRecords == null) {
            downloadRecords = new LinkedHashMap<>();
            JSONArray array = readArray("download_records");
            for (int i = 0; i < array.length(); i++) {
                DownloadRecord record = new DownloadRecord();
                record.group = array.optJSONArray(i).optString(1);
                downloadRecords.put(array.optJSONArray(i).optString(0), record);
            }
        }
        return downloadRecords;
    }

    public void saveDownloadRecords() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, DownloadRecord> e : downloadRecords.entrySet()) {
            array.put(new JSONArray().put(e.getKey()).put(e.getValue().group));
        }
        writeArray("download_records", array);
    }

    // Play statistics, stored as [path, playTime, stopTime].

    public HashMap<String, PlayStat> getAllPlayStats() {
        if (playStats == null) {
            playStats = new HashMap<>();
            JSONArray array = readArray("play_stats");
            for (int i = 0; i < array.length(); i++) {
                JSONArray a = array.optJSONArray(i);
                PlayStat stat = new PlayStat();
                stat.playTime = a.optInt(1);
                stat.stopTime = a.optInt(2);
                playStats.put(a.optString(0), stat);
            }
        }
        return playStats;
    }

    public void savePlayStat(String path, PlayStat stat) {
        getAllPlayStats().put(path, stat);
        JSONArray array = new JSONArray();
        for (Map.Entry<String, PlayStat> e : playStats.entrySet()) {
            array.put(new JSONArray().put(e.getKey()).put(e.getValue().playTime).put(e.getValue().stopTime));
        }
        writeArray("play_stats", array);
    }

    /** All zero for a file with no statistics. */
    public PlayStat getPlayStat(String path) {
        PlayStat stat = getAllPlayStats().get(path);
        return stat != null ? stat : new PlayStat();
    }

    // Play metas, stored as [path, position, repeatCount, startPos, endPos, segmentMode].

    /** Null when nothing is saved for the file. */
    public PlayMeta getPlayMeta(String path) {
        if (playMetas == null) {
            playMetas = new HashMap<>();
            JSONArray array = readArray("play_metas");
            for (int i = 0; i < array.length(); i++) {
                JSONArray a = array.optJSONArray(i);
                PlayMeta meta = new PlayMeta();
                meta.position = a.optInt(1);
                meta.repeatCount = a.optInt(2);
                meta.startPos = a.optInt(3);
                meta.endPos = a.optInt(4);
                meta.segmentMode = a.optInt(5);
                playMetas.put(a.optString(0), meta);
            }
        }
        return playMetas.get(path);
    }

    public void savePlayMeta(String path, PlayMeta meta) {
        // The player saves its position on stop even before a file was opened.
        if (path == null) return;
        PlayMeta old = getPlayMeta(path);
        if (old == null) playMetas.put(path, old = new PlayMeta());
        if (meta.position != -1) old.position = meta.position;
        if (meta.repeatCount != -1) old.repeatCount = meta.repeatCount;
        if (meta.startPos != -1) old.startPos = meta.startPos;
        if (meta.endPos != -1) old.endPos = meta.endPos;
        if (meta.segmentMode != -1) old.segmentMode = meta.segmentMode;
        JSONArray array = new JSONArray();
        for (Map.Entry<String, PlayMeta> e : playMetas.entrySet()) {
            PlayMeta m = e.getValue();
            array.put(new JSONArray().put(e.getKey()).put(m.position).put(m.repeatCount).put(m.startPos)
                    .put(m.endPos).put(m.segmentMode));
        }
        writeArray("play_metas", array);
    }

    public void setFileSetting(String path, PlayMeta meta) { savePlayMeta(path, meta); }

    // Saved A-B segments, stored as [path, start, end, start, end, ...].

    public void loadSegments() {
        segmentGroups = new HashMap<>();
        JSONArray array = readArray("segments");
        for (int i = 0; i < array.length(); i++) {
            JSONArray a = array.optJSONArray(i);
            SegmentGroup group = new SegmentGroup();
            for (int j = 1; j + 1 < a.length(); j += 2) {
                group.segments.add(new Segment(a.optInt(j), a.optInt(j + 1)));
            }
            segmentGroups.put(a.optString(0), group);
        }
    }

    /** False when the segment is saved already. */
    public boolean saveSegment(String path, int start, int end) {
        if (segmentGroups == null) loadSegments();
        SegmentGroup group = segmentGroups.get(path);
        if (group == null) segmentGroups.put(path, group = new SegmentGroup());
        if (group.indexOf(start, end) >= 0) return false;
        int i = 0;
        while (i < group.segments.size() && isBefore(group.segments.get(i), start, end)) i++;
        group.segments.add(i, new Segment(start, end));
        saveSegments();
        return true;
    }

    /**
     * The saved segment after (direction 1) or before (-1) start..end, going round at the ends;
     * null when the file has none.
     */
    public Segment findSegment(String path, int start, int end, int direction) {
        if (segmentGroups == null) loadSegments();
        SegmentGroup group = segmentGroups.get(path);
        if (group == null || group.segments.isEmpty()) return null;
        ArrayList<Segment> list = group.segments;
        if (direction > 0) {
            for (Segment s : list) {
                if (s.start > start || s.start == start && s.end > end) return s;
            }
            return list.get(0);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (isBefore(list.get(i), start, end)) return list.get(i);
        }
        return list.get(list.size() - 1);
    }

    /**
     * Null when start..end is not saved. Otherwise the segment that takes its place, or the new last
     * one, or 0..0 when none is left.
     */
    public Segment removeSegment(String path, int start, int end) {
        if (segmentGroups == null) loadSegments();
        SegmentGroup group = segmentGroups.get(path);
        int i = group != null ? group.indexOf(start, end) : -1;
        if (i < 0) return null;
        group.segments.remove(i);
        saveSegments();
        if (group.segments.isEmpty()) return new Segment(0, 0);
        return group.segments.get(Math.min(i, group.segments.size() - 1));
    }

    /** The file's saved segments that lie within duration, as "start-end" in ms. */
    public LinkedList<String> getSegments(String path, int duration) {
        if (segmentGroups == null) loadSegments();
        LinkedList<String> list = new LinkedList<>();
        SegmentGroup group = segmentGroups.get(path);
        if (group != null) {
            for (Segment s : group.segments) {
                if (s.end <= duration) list.add(s.start + "-" + s.end);
            }
        }
        return list;
    }

    private static boolean isBefore(Segment s, int start, int end) {
        return s.start < start || s.start == start && s.end < end;
    }

    private void saveSegments() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, SegmentGroup> e : segmentGroups.entrySet()) {
            if (e.getValue().segments.isEmpty()) continue;
            JSONArray a = new JSONArray().put(e.getKey());
            for (Segment s : e.getValue().segments) a.put(s.start).put(s.end);
            array.put(a);
        }
        writeArray("segments", array);
    }

    // Bookmarks, stored as [path, start, end, start, end, ...] and ordered by start.

    /** Never null. */
    public LinkedList<Bookmark> getBookmarks(String path) {
        if (bookmarks == null) {
            bookmarks = new HashMap<>();
            JSONArray array = readArray("bookmarks");
            for (int i = 0; i < array.length(); i++) {
                JSONArray a = array.optJSONArray(i);
                LinkedList<Bookmark> list = new LinkedList<>();
                for (int j = 1; j + 1 < a.length(); j += 2) {
                    Bookmark b = new Bookmark();
                    b.start = a.optInt(j);
                    b.end = a.optInt(j + 1);
                    list.add(b);
                }
                bookmarks.put(a.optString(0), list);
            }
        }
        LinkedList<Bookmark> list = bookmarks.get(path);
        return list != null ? list : new LinkedList<>();
    }

    /** 0 when added, -1 when the file has this bookmark already. index is the waveform segment's. */
    public int addBookmark(String path, int start, int end, int index) {
        LinkedList<Bookmark> list = getBookmarks(path);
        int i = 0;
        for (Bookmark b : list) {
            if (b.start == start && b.end == end) return -1;
            if (b.start < start) i++;
        }
        Bookmark bookmark = new Bookmark();
        bookmark.start = start;
        bookmark.end = end;
        list.add(i, bookmark);
        bookmarks.put(path, list);
        saveBookmarks();
        return 0;
    }

    /** 0 when removed, -1 when the file has no such bookmark. */
    public int removeBookmark(String path, int start, int end) {
        LinkedList<Bookmark> list = getBookmarks(path);
        for (Bookmark b : list) {
            if (b.start == start && b.end == end) {
                list.remove(b);
                saveBookmarks();
                return 0;
            }
        }
        return -1;
    }

    private void saveBookmarks() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, LinkedList<Bookmark>> e : bookmarks.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            JSONArray a = new JSONArray().put(e.getKey());
            for (Bookmark b : e.getValue()) a.put(b.start).put(b.end);
            array.put(a);
        }
        writeArray("bookmarks", array);
    }

    private JSONArray readArray(String key) {
        try {
            return new JSONArray(sp.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void writeArray(String key, JSONArray array) {
        putString(key, array.toString());
    }

    private static LinkedList<String> toList(JSONArray array) {
        LinkedList<String> list = new LinkedList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optString(i));
        return list;
    }
}
