package common;

import android.media.MediaMetadataRetriever;

import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The app's own index of scanned media files, keyed by path in scan order. It is kept as a JSON
 * array of ScannedFile objects in the app's files folder; a folder scan fills it through
 * scan(path) or saveScannedFiles(map).
 */
public class MediaScanner {
    private static final String INDEX_FILE = "scanned_files.json";

    /** The loaded index; null until loaded, or when nothing has been scanned yet. */
    public static LinkedHashMap<String, ScannedFile> scannedFiles;

    public static class ScannedFile {
        public String path;
        public String name;
        /** The parent folder's path. */
        public String folder;
        public String album;
        public String artist;
        /** In ms. */
        public int duration;
        /** The duration in ms as a long: the flat file list shows it under the duration label. */
        public long length;
        /** The position in scan order. */
        public int index;
    }

    /**
     * Returns the index; reload rereads it from the device, as after a finished scan. Null when
     * nothing has been scanned yet.
     */
    public static synchronized LinkedHashMap<String, ScannedFile> getScannedFiles(boolean reload) {
        if (scannedFiles == null || reload) {
            scannedFiles = load();
        }
        return scannedFiles;
    }

    public static synchronized void saveScannedFiles(LinkedHashMap<String, ScannedFile> map) {
        scannedFiles = map;
        try {
            JSONArray array = new JSONArray();
            for (ScannedFile sf : map.values()) {
                JSONObject o = new JSONObject();
                o.put("path", sf.path);
                o.put("name", sf.name);
                o.put("folder", sf.folder);
                o.put("album", sf.album);
                o.put("artist", sf.artist);
                o.put("duration", sf.duration);
                o.put("length", sf.length);
                o.put("index", sf.index);
                array.put(o);
            }
            FileOutputStream out = new FileOutputStream(indexFile());
            try {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void removeFile(LinkedHashMap<String, ScannedFile> map, String path) {
        map.remove(path);
        saveScannedFiles(map);
    }

    /**
     * Adds or refreshes one file, such as a new recording, from its own metadata.
     */
    public static synchronized ScannedFile scan(String path) {
        File file = new File(path);
        ScannedFile sf = new ScannedFile();
        sf.path = path;
        sf.name = file.getName();
        sf.folder = file.getParent();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            sf.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            sf.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) sf.duration = Integer.parseInt(duration);
        } catch (Exception e) {
            // An unreadable file stays listed, with no tags and no duration.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The album and artist tabs group by these, and a row needs a name to show.
        if (sf.album == null) sf.album = "未知";
        if (sf.artist == null) sf.artist = "未知";
        sf.length = sf.duration;

        LinkedHashMap<String, ScannedFile> map = getScannedFiles(false);
        if (map == null) map = new LinkedHashMap<>();
        ScannedFile old = map.get(path);
        sf.index = old != null ? old.index : map.size();
        map.put(path, sf);
        saveScannedFiles(map);
        return sf;
    }

    /**
     * The files of one folder path (detailType 2), album (3) or artist (4). fileTypeFilter is
     * last_show_file_type: 1 hides videos, 2 hides the rest. Null when nothing has been scanned.
     */
    public static ArrayList<ScannedFile> queryFiles(String title, int detailType, int fileTypeFilter) {
        LinkedHashMap<String, ScannedFile> map = getScannedFiles(false);
        if (map == null) return null;
        ArrayList<ScannedFile> files = new ArrayList<>();
        for (ScannedFile sf : map.values()) {
            boolean video = MediaUtils.isVideo(sf.path);
            if (fileTypeFilter == 1 && video || fileTypeFilter == 2 && !video) continue;
            String key = null;
            if (detailType == 2) {
                // The same key as the folder tab's groups.
                key = new File(sf.path).getParent();
            } else if (detailType == 3) {
                key = sf.album;
            } else if (detailType == 4) {
                key = sf.artist;
            }
            if (key != null && key.equals(title)) files.add(sf);
        }
        return files;
    }

    private static File indexFile() {
        return new File(SuperPlayerApplication.appContext.getFilesDir(), INDEX_FILE);
    }

    private static LinkedHashMap<String, ScannedFile> load() {
        File file = indexFile();
        if (!file.exists()) return null;
        LinkedHashMap<String, ScannedFile> map = new LinkedHashMap<>();
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ScannedFile sf = new ScannedFile();
                sf.path = o.getString("path");
                sf.name = o.optString("name", new File(sf.path).getName());
                sf.folder = o.optString("folder", new File(sf.path).getParent());
                sf.album = o.optString("album", "未知");
                sf.artist = o.optString("artist", "未知");
                sf.duration = o.optInt("duration");
                sf.length = o.optLong("length", sf.duration);
                sf.index = o.optInt("index", i);
                map.put(sf.path, sf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
