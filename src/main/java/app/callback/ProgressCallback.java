package app.callback;

import progress.ProgressSource;

/**
 * Receives an int value for a source.
 */
public interface ProgressCallback {
    public void onResult(ProgressSource s, int vi);
}
