/*
 * Holds final references to the views of fragment_home so callers reach them as fields. The
 * constructor takes every view in one fixed order and stores each once. It then copies six of the
 * arguments into alias fields. Each alias holds the same object as its id-named field, so state
 * set through one shows through the other.
 */
package binding;

import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.WaveView;
import com.example.ffmpeg_test.Util.LyricView;
import com.example.ffmpeg_test.Util.SeekBarWithText;

/**
 * The view binding of fragment_home, built by PlayerFragment: one field per view it looks up,
 * named after the id. The helpers of the player read some views under their own names, which are
 * kept here as second fields for the same views.
 */
public final class FragmentHomeBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout areaAutoPlay;
    public final ConstraintLayout areaAutoPlay2;
    public final LinearLayout areaCommonPlay;
    /**
     * The A and B buttons and their Left and Right neighbours are all plain Buttons, so the
     * constructor cannot tell them apart by type.
     */
    public final Button btnA;
    public final Button btnALeft;
    public final Button btnARight;
    public final Button btnAddDot;
    public final Button btnB;
    public final Button btnBLeft;
    public final Button btnBRight;
    public final Button btnBlinkPlay;
    public final Button btnInsertDot;
    public final Button btnLeftShift;
    /**
     * btnLyricExpand, btnPause, btnPlay, btnSeekBack, btnSeekForward, btnSettingWave and
     * btnVideoSetting are ImageButtons, and the other btn fields are Buttons. Changing a view's
     * kind means changing its field, its parameter and any alias together.
     */
    public final ImageButton btnLyricExpand;
    public final Button btnMarkSeg;
    public final Button btnMergeDot;
    public final Button btnNextSeg;
    public final Button btnPartMore;
    public final ImageButton btnPause;
    public final ImageButton btnPlay;
    public final Button btnPrevSeg;
    public final Button btnRecord;
    public final Button btnRemoveDot;
    public final Button btnResetAb;
    public final Button btnRightShift;
    public final ImageButton btnSeekBack;
    /**
     * btnSeekBack2 is a Button and btnSeekBack is an ImageButton, so they are two separate views,
     * not aliases; the same holds for btnSeekForward2 and btnSeekForward.
     */
    public final Button btnSeekBack2;
    public final ImageButton btnSeekForward;
    public final Button btnSeekForward2;
    public final Button btnSegALeft;
    public final Button btnSegARight;
    public final Button btnSegBLeft;
    public final Button btnSegBRight;
    public final Button btnSegMore;
    public final ImageButton btnSettingWave;
    public final ImageButton btnVideoSetting;
    public final TextView ctrMaskViewSegInfo;
    /**
     * ctrMaskViewToast is also reachable as tipAnchor, and tipAnchor is a TextView for that
     * reason.
     */
    public final TextView ctrMaskViewToast;
    /**
     * lyricMaskView is also held as floatPanel, so both names refer to one TextView.
     */
    public final TextView lyricMaskView;
    public final TextView lyricStripView;
    /**
     * panelControlVideo is also held as controlPanel.
     */
    public final ConstraintLayout panelControlVideo;
    public final ConstraintLayout panelLyricContent;
    public final TextView playInfo;
    public final RecyclerView rvLyricContent;
    /**
     * seekBar is typed as the app's SeekBarWithText, not a plain SeekBar, so callers can use its
     * own methods without a cast.
     */
    public final SeekBarWithText seekBar;
    public final TextView segDurationInfo;
    /**
     * All four switches use android.widget.Switch.
     */
    public final Switch switchHideAbPanel;
    public final Switch switchLyricMode;
    public final Switch switchPlayMark;
    public final Switch switchPlayMode;
    /**
     * textLyricView is a LyricView, not a TextView, and lyricView aliases it.
     */
    public final LyricView textLyricView;
    public final TextView textRepeatInfo;
    /**
     * textSpeedInfo is declared as a Button, not a TextView, so a click listener on it matches the
     * other buttons.
     */
    public final Button textSpeedInfo;
    public final TextView textTimeStart;
    public final TextView textTimeTotal;
    public final TextView tvAppTip;
    /**
     * videoView is a SurfaceView, and videoViewFrame is a separate ConstraintLayout field.
     */
    public final SurfaceView videoView;
    public final ConstraintLayout videoViewFrame;
    public final WaveView waveView;

    /**
     * None of these six aliases has its own constructor parameter. Each is copied from an id-named
     * argument, so an alias can never hold a different view than its source.
     */
    public final ImageButton playButton;
    public final ImageButton pauseButton;
    public final LyricView lyricView;
    public final TextView floatPanel;
    public final TextView tipAnchor;
    public final ConstraintLayout controlPanel;

    /**
     * Callers must pass the views in exactly this order. Many neighbouring parameters share a
     * type, such as btnA, btnALeft, btnARight and btnAddDot, so a swapped pair still compiles but
     * binds the wrong view.
     */
    public FragmentHomeBinding(ConstraintLayout root, ConstraintLayout areaAutoPlay,
            ConstraintLayout areaAutoPlay2, LinearLayout areaCommonPlay, Button btnA,
            Button btnALeft, Button btnARight, Button btnAddDot, Button btnB, Button btnBLeft,
            Button btnBRight, Button btnBlinkPlay, Button btnInsertDot, Button btnLeftShift,
            ImageButton btnLyricExpand, Button btnMarkSeg, Button btnMergeDot, Button btnNextSeg,
            Button btnPartMore, ImageButton btnPause, ImageButton btnPlay, Button btnPrevSeg,
            Button btnRecord, Button btnRemoveDot, Button btnResetAb, Button btnRightShift,
            ImageButton btnSeekBack, Button btnSeekBack2, ImageButton btnSeekForward,
            Button btnSeekForward2, Button btnSegALeft, Button btnSegARight, Button btnSegBLeft,
            Button btnSegBRight, Button btnSegMore, ImageButton btnSettingWave,
            ImageButton btnVideoSetting, TextView ctrMaskViewSegInfo, TextView ctrMaskViewToast,
            TextView lyricMaskView, TextView lyricStripView, ConstraintLayout panelControlVideo,
            ConstraintLayout panelLyricContent, TextView playInfo, RecyclerView rvLyricContent,
            SeekBarWithText seekBar, TextView segDurationInfo, Switch switchHideAbPanel,
            Switch switchLyricMode, Switch switchPlayMark, Switch switchPlayMode,
            LyricView textLyricView, TextView textRepeatInfo, Button textSpeedInfo,
            TextView textTimeStart, TextView textTimeTotal, TextView tvAppTip,
            SurfaceView videoView, ConstraintLayout videoViewFrame, WaveView waveView) {
        // Every argument is stored as given with no null check, so a null argument simply leaves
        // its field null.
        this.root = root;
        this.areaAutoPlay = areaAutoPlay;
        this.areaAutoPlay2 = areaAutoPlay2;
        this.areaCommonPlay = areaCommonPlay;
        this.btnA = btnA;
        this.btnALeft = btnALeft;
        this.btnARight = btnARight;
        this.btnAddDot = btnAddDot;
        this.btnB = btnB;
        this.btnBLeft = btnBLeft;
        this.btnBRight = btnBRight;
        this.btnBlinkPlay = btnBlinkPlay;
        this.btnInsertDot = btnInsertDot;
        this.btnLeftShift = btnLeftShift;
        this.btnLyricExpand = btnLyricExpand;
        this.btnMarkSeg = btnMarkSeg;
        this.btnMergeDot = btnMergeDot;
        this.btnNextSeg = btnNextSeg;
        this.btnPartMore = btnPartMore;
        this.btnPause = btnPause;
        this.btnPlay = btnPlay;
        this.btnPrevSeg = btnPrevSeg;
        this.btnRecord = btnRecord;
        this.btnRemoveDot = btnRemoveDot;
        this.btnResetAb = btnResetAb;
        this.btnRightShift = btnRightShift;
        this.btnSeekBack = btnSeekBack;
        this.btnSeekBack2 = btnSeekBack2;
        this.btnSeekForward = btnSeekForward;
        this.btnSeekForward2 = btnSeekForward2;
        this.btnSegALeft = btnSegALeft;
        this.btnSegARight = btnSegARight;
        this.btnSegBLeft = btnSegBLeft;
        this.btnSegBRight = btnSegBRight;
        this.btnSegMore = btnSegMore;
        this.btnSettingWave = btnSettingWave;
        this.btnVideoSetting = btnVideoSetting;
        this.ctrMaskViewSegInfo = ctrMaskViewSegInfo;
        this.ctrMaskViewToast = ctrMaskViewToast;
        this.lyricMaskView = lyricMaskView;
        this.lyricStripView = lyricStripView;
        this.panelControlVideo = panelControlVideo;
        this.panelLyricContent = panelLyricContent;
        this.playInfo = playInfo;
        this.rvLyricContent = rvLyricContent;
        this.seekBar = seekBar;
        this.segDurationInfo = segDurationInfo;
        this.switchHideAbPanel = switchHideAbPanel;
        this.switchLyricMode = switchLyricMode;
        this.switchPlayMark = switchPlayMark;
        this.switchPlayMode = switchPlayMode;
        this.textLyricView = textLyricView;
        this.textRepeatInfo = textRepeatInfo;
        this.textSpeedInfo = textSpeedInfo;
        this.textTimeStart = textTimeStart;
        this.textTimeTotal = textTimeTotal;
        this.tvAppTip = tvAppTip;
        this.videoView = videoView;
        this.videoViewFrame = videoViewFrame;
        this.waveView = waveView;
        // The aliases are set last from the same arguments as their sources, so playButton ==
        // btnPlay, lyricView == textLyricView and controlPanel == panelControlVideo hold by
        // reference.
        this.playButton = btnPlay;
        this.pauseButton = btnPause;
        this.lyricView = textLyricView;
        this.floatPanel = lyricMaskView;
        this.tipAnchor = ctrMaskViewToast;
        this.controlPanel = panelControlVideo;
    }
}
