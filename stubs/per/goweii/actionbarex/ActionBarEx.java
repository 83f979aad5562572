package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ActionBarEx title-bar library, which no registry here serves. The title bar's
 * views are the children that a layout puts inside this view; getView finds one of them by id.
 */
public class ActionBarEx extends FrameLayout {

    public ActionBarEx(Context context) {
        super(context);
    }

    public ActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }
}
