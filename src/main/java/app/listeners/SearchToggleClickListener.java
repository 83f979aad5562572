/*
 * Click handler for the file list's search panel. Depending on its mode, it either applies the
 * typed query or closes the panel, and either way it reloads the FileListFragment's files.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.FileListFragment;
import com.example.ffmpeg_test.R;

public final class SearchToggleClickListener implements View.OnClickListener {
    /**
     * Mode 0 applies the search. Every other value closes the panel.
     */
    public final int mode;
    public final FileListFragment host;
    public final View view;

    @Override
    public final void onClick(View v) {
        switch(mode) {
            case 0:
                // Apply the search text
                this.host.searchText = ((EditText)view.findViewById(R.id.edit_search_view)).getText().toString();
                // The query text is read from the edit field under the given view before
                // searchActive is set and the list is reloaded.
                this.host.searchActive = true;
                this.host.reloadFiles(false);
                break;
            default:
                // Close the search panel
                view.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                // Closing clears searchActive but keeps searchText as it was.
                this.host.searchActive = false;
                this.host.reloadFiles(false);
                break;
        }
    }

    /**
     * The arguments come in the order host, view, mode.
     */
    public SearchToggleClickListener(FileListFragment host, View view, int mode) {
        this.mode = mode;
        this.host = host;
        this.view = view;
    }
}
