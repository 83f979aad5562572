package common;

/** Runs a ServerTask's request on the thread it is given to. */
public final class ServerRunnable implements Runnable {
    public final ServerTask task;

    public ServerRunnable(ServerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.request();
    }
}
