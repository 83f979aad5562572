/*
 * Click handler for a folder's search panel. Mode 0 reloads the folder's files filtered by the
 * search box text; any other mode hides the search panel and reloads the folder unfiltered. Both
 * calls pass the activity's detailType, the bound folder path and 0 as the last argument.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.R;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final DetailFileActivity activity;
    public final String folderPath;

    /**
     * bindPath is kept as folderPath and reused on every click.
     */
    public SearchClickListener(DetailFileActivity activity, String bindPath, int mode) {
        this.mode = mode;
        this.activity = activity;
        folderPath = bindPath;
    }

    @Override
    public void onClick(View v) {
        final DetailFileActivity activity = this.activity;
        String last;
        switch (mode) {
            case 0:
                last = folderPath;
                // The box is read at click time, so an empty box still runs a search load with an
                // empty expression.
                String searchExpression = ((EditText)
                        activity.findViewById(R.id.edit_search_view)).getText().toString();
                activity.loadFiles(activity.detailType, last, true, searchExpression,
                        0);
                break;
            default:
                last = folderPath;
                activity.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                activity.loadFiles(activity.detailType, last, false, "",
                        0);
        }
    }
}
