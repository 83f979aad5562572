/*
 * Runnable that fetches the user list through ApiClient2 and delivers the result to the callback
 * given at construction.
 */
package app.listeners;

import common.ApiClient2;

public final class CallbackRunnable implements Runnable {
  public final ApiClient2.Callback callback;

  public CallbackRunnable(ApiClient2.Callback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    ApiClient2.fetchUserList(callback);
  }
}
