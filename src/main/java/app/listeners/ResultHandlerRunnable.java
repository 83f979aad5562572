/*
 * Posts message 2 to the online detail activity's handler, the same code ParseSongListRunnable
 * uses for a failed reply.
 */
package app.listeners;

public final class ResultHandlerRunnable implements Runnable {
    public final OnlineFileDetailCallback owner;

    public ResultHandlerRunnable(OnlineFileDetailCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        (this.owner.activity).handler.sendEmptyMessage(2);
    }
}
