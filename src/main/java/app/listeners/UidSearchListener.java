/*
 * Click handler that searches the user list for typed text. It scans the adapter items in order
 * and takes the first match. It shows a toast on empty input or when nothing matches.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UserListActivity;
import com.example.ffmpeg_test.UserListAdapter;

public final class UidSearchListener implements View.OnClickListener {
    public final UserListActivity activity;
    public final EditText searchInput;

    public final void onClick(View v) {
        int findIndex;
        String uid = this.searchInput.getText().toString();
        if (uid.length() == 0) {
            Toast.makeText(this.activity.appContext, "请输入uid", Toast.LENGTH_SHORT).show();
            return;
        }
        UserListAdapter adapter = this.activity.adapter;
        int j = 0;
        while (true) {
            if (j >= adapter.items.size()) {
                findIndex = -1;
                break;
            } else if (adapter.items.get(j).name != null && adapter.items.get(j).name.indexOf(uid) >= 0) {
                findIndex = j;
                break;
            } else {
                j++;
            }
        }
        int index = findIndex;
        // On a hit scrollToPosition shows that index. The input is then cleared and the panel
        // hidden.
        if (index >= 0) {
            ((RecyclerView) this.activity.findViewById(R.id.rv_user_list)).scrollToPosition(index);
            this.searchInput.setText("");
            this.activity.findViewById(R.id.panel_search).setVisibility(View.INVISIBLE);
            return;
        }
        Toast.makeText(this.activity.appContext, "没有找到该uid", Toast.LENGTH_SHORT).show();
    }

    public UidSearchListener(UserListActivity activity2, EditText searchInput2) {
        this.activity = activity2;
        this.searchInput = searchInput2;
    }
}
