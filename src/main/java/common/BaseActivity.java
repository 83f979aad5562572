package common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ffmpeg_test.R;

import per.goweii.actionbarex.ActionBarEx;

/**
 * The base of the screens with a title bar: a subclass sets titleViewId (its ActionBarEx) and
 * title after setContentView, then calls setupTitleBar.
 */
public class BaseActivity extends AppCompatActivity {
    /** This screen, for the listeners and callbacks that toast or open dialogs on it. */
    public BaseActivity context;
    public int titleViewId;
    public String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /** Shows the title, and makes the bar's quit button close the screen. */
    public void setupTitleBar() {
        ActionBarEx bar = findViewById(titleViewId);
        TextView titleView = bar.getView(R.id.abc_common_title);
        titleView.setText(title);
        bar.getView(R.id.btn_menu_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initTitleBar() {
        setupTitleBar();
    }

    public void setupActionBar() {
        setupTitleBar();
    }
}
