package app.listeners;

import com.example.ffmpeg_test.PlayerFragment;
import com.example.ffmpeg_test.Util.PickerView;

/**
 * Sets the picked playback speed and keeps it as "last_speed", as the fragment's speed controls do.
 */
public final class PickerListener implements PickerView.OnSelectListener {
    public final com.example.ffmpeg_test.PlayerFragment fragment;

    public PickerListener(PlayerFragment fragment) {

        this.fragment = fragment;
    }

    /** text is the picked entry of the picker's value list: the speed in percent, "150" = x1.5. */
    @Override
    public void onSelect(String text) {
        int speed = fragment.mediaPlayer.setSpeed(Integer.parseInt(text));
        fragment.prefs.putString("last_speed", "" + speed);
        PlayerFragment.updateProgressUi(fragment);
    }

}
