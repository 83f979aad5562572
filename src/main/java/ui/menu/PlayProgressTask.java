/*
 * Background loop that, while the dialog stays in state 4, sends message 1 to its handler every
 * 100 ms so the wave view follows the playback position.
 */
package ui.menu;

public final class PlayProgressTask implements Runnable {

    private final RecordDialog dialog;

    public PlayProgressTask(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        while (dialog.state == 4) {
            dialog.handler.sendEmptyMessage(1);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
