/*
 * Parses a /getOnlineFile reply into FileGroup objects and reports the result to the owning
 * OnlineFileActivity through its handler. The activity is reached through owner.activity, and its
 * groups field is the only shared state written.
 */
package app.listeners;

import com.example.ffmpeg_test.OnlineFileActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the /getOnlineFile reply, {code, groups: [{key, description, picUrl, items: [{fileId,
 * fileName, fileUrl, detail}]}]}: message 1 when the
 * groups were stored, 2 when the server refused or the reply could not be read.
 */
public final class OnlineFileResultRunnable implements Runnable {
    public final OnlineFileCallback owner;
    public final int code;
    public final String json;

    public OnlineFileResultRunnable(OnlineFileCallback owner, int code, String json) {
        this.owner = owner;
        this.code = code;
        this.json = json;
    }

    @Override
    public final void run() {
        // A non-zero code skips parsing entirely, and the activity's current groups stay
        // untouched.
        if (this.code != 0) {
            this.owner.activity.handler.sendEmptyMessage(2);
            return;
        }
        // Groups are built in a local list and published only after the whole reply parses, so a
        // failure partway leaves activity.groups as it was.
        ArrayList<OnlineFileActivity.FileGroup> groups = new ArrayList<>();
        try {
            // getJSONArray throws when groups is missing, which lands in the catch and sends
            // message 2.
            JSONArray array = new JSONObject(this.json).getJSONArray("groups");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                OnlineFileActivity.FileGroup group = new OnlineFileActivity.FileGroup();
                // optString gives an empty string for a missing key, so a group without a
                // description or picUrl still loads.
                group.key = item.optString("key");
                group.description = item.optString("description");
                group.picUrl = item.optString("picUrl");
                group.items = new ArrayList<>();
                // A group without an items array gets an empty list, not null.
                JSONArray files = item.optJSONArray("items");
                for (int j = 0; files != null && j < files.length(); j++) {
                    // An entry that is not an object makes getJSONObject throw, which fails the
                    // whole reply.
                    JSONObject file = files.getJSONObject(j);
                    OnlineFileActivity.FileGroup.FileItem fileItem = new OnlineFileActivity.FileGroup.FileItem();
                    fileItem.fileId = file.optString("fileId");
                    fileItem.fileName = file.optString("fileName");
                    fileItem.fileUrl = file.optString("fileUrl");
                    fileItem.detail = file.optString("detail");
                    group.items.add(fileItem);
                }
                groups.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.owner.activity.handler.sendEmptyMessage(2);
            return;
        }
        // The list is assigned before message 1 is sent, so the handler already sees the new
        // groups.
        this.owner.activity.groups = groups;
        this.owner.activity.handler.sendEmptyMessage(1);
    }
}
