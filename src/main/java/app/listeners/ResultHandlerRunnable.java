package app.listeners;

public final class ResultHandlerRunnable implements Runnable {
    public final OnlineFileCallback2 owner;

    public ResultHandlerRunnable(OnlineFileCallback2 owner) {
        this.owner = owner;
    }

    /**
     * Posts message 2, the code ParseSongListRunnable sends when no song list is stored.
     */
    @Override
    public final void run() {
        (this.owner.activity).handler.sendEmptyMessage(2);
    }
}
