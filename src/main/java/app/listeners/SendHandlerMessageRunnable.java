package app.listeners;

/** Runnable that sends empty message 2 to the activity's handler. */
public final class SendHandlerMessageRunnable implements Runnable {
  public final OnlineFileCallback owner;

  public SendHandlerMessageRunnable(OnlineFileCallback oc) {
    owner = oc;
  }

  @Override
  public final void run() {
    owner.activity.handler.sendEmptyMessage(2);
  }
}
