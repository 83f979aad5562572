/*
 * Runnable that sends message 0 to the dialog's handler every 100 ms until the recording flag
 * clears; an interruption is logged and does not stop it.
 */
package ui.menu;

import common.RecorderHolder;

public final class ProgressPoller implements Runnable {
  public final RecordDialog host;

  @Override
  public final void run() {
    while (RecorderHolder.getInstance().recording) {
      host.handler.sendEmptyMessage(0);
      try {
        Thread.sleep(100L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public ProgressPoller(RecordDialog host) {
    this.host = host;
  }
}
