/*
 * Runnable that reports how many users were loaded and moves the activity's loaded users into the
 * list adapter, or shows a toast saying there is no data.
 */
package app.listeners;

import android.widget.Toast;

import com.example.ffmpeg_test.UserListAdapter;

public final class ShowDataCountRunnable implements Runnable {
    public final UserListLoader task;
    public final int count;

    public final void run() {
        // A count of zero or less shows no count toast. Whether the no-data toast appears depends
        // only on the users list being empty, not on count.
        if (this.count > 0) {
            Toast.makeText(this.task.activity.appContext, new StringBuilder("共有数据: ").append(this.count).toString(), Toast.LENGTH_LONG).show();
        }
        // Users are appended to the adapter items, then notifyDataSetChanged() is called.
        if (this.task.activity.users.size() > 0) {
            for (int i = 0; i < this.task.activity.users.size(); i++) {
                UserListAdapter userListAdapter = this.task.activity.adapter;
                // Items are appended, not replaced, so running this twice without clearing the
                // adapter lists each user twice.
                userListAdapter.items.add(this.task.activity.users.get(i));
            }
            this.task.activity.adapter.notifyDataSetChanged();
            return;
        }
        Toast.makeText(this.task.activity.appContext, "没有数据", Toast.LENGTH_SHORT).show();
    }

    public ShowDataCountRunnable(UserListLoader task2, int count2) {
        this.task = task2;
        this.count = count2;
    }
}
