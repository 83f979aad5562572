/*
 * Builds a feedback JSON object with the uid from MediaUtils, the remembered user name, the
 * content and the contact, then posts it to /feedback through ApiClient2 with the supplied
 * callback.
 */
package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;
import common.AppPrefs;
import common.MediaUtils;

/** Submits user feedback to the backend server. */
public final class SubmitFeedbackRunnable implements Runnable {
  public final String content;
  public final String contact;
  public final ApiClient2.Callback callback;

  public SubmitFeedbackRunnable(String _content, String _contact, ApiClient2.Callback _callback) {
    content = _content;
    contact = _contact;
    callback = _callback;
  }

  @Override
  public final void run() {
    String content = this.content;
    String contact = this.contact;
    ApiClient2.Callback callback = this.callback;
    JSONObject info = new JSONObject();
    try {
      info.put("uid", MediaUtils.getUid());
      String last_user_name =
          AppPrefs.getInstance().getString("last_user_name");
      // userName is left out when no name is stored or the stored name is empty, for example
      // before any registration has saved last_user_name.
      if (last_user_name != null && last_user_name.length() > 0)
        info.put("userName", last_user_name);
      info.put("content", content);
      info.put("contact", contact);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiClient2.post("/feedback", info.toString(), callback);
  }
}
