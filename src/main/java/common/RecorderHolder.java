package common;

import android.media.MediaRecorder;

/**
 * Holds the one recorder the record dialog shares with its poller and wave tasks.
 */
public class RecorderHolder {
    private static final RecorderHolder instance = new RecorderHolder();

    /** The recorder of the current take, null when idle. */
    public MediaRecorder recorder;
    /** Read by the progress poller on its own thread. */
    public volatile boolean recording;
    /** The file of the current take. */
    public String currentPath;

    public static RecorderHolder getInstance() {
        return instance;
    }
}
