package app.listeners;

import com.example.ffmpeg_test.PlayerFragment;
import com.example.ffmpeg_test.Util.PickerView;

/**
 * Only holds the fragment and declares no selection method of its own.
 */
public final class PickerListener implements PickerView.OnSelectListener {
    public final com.example.ffmpeg_test.PlayerFragment fragment;

    public PickerListener(PlayerFragment fragment) {

        this.fragment = fragment;
    }

}
