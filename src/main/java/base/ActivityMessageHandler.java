package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The plain base activity of the app's screens.
 */
public class ActivityMessageHandler extends AppCompatActivity {
}
