/*
 * Runnable that passes its path to MediaUtils.saveTo, with the app directory named superplayer as
 * the destination. It does this on whichever thread runs it.
 */
package app.listeners;

import common.MediaUtils;

public final class PersistSuperPlayerPathTask implements Runnable {
    public final String path;

    public PersistSuperPlayerPathTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        MediaUtils
                .saveTo(path, MediaUtils.getAppDir("superplayer"));
    }
}
