/*
 * One click listener class whose action is picked by the kind tag set at construction, with data
 * holding the object it acts on. The object in data must match the cast in the chosen branch, or
 * onClick throws ClassCastException.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.DayTimeStatActivity;
import com.example.ffmpeg_test.MainLandActivity;

/**
 * Reusable click listener carrying an Object state + type tag.
 * kind == 0 → AboutMeActivity: navigate to DayTimeStatActivity
 * kind == 1 → AboutMeFragment: navigate to DayTimeStatActivity
 * kind == 2 → MainLandActivity: finish()
 * any other kind → TextView: toggle View.INVISIBLE/VISIBLE
 */
public final class MultiActionClickListener implements View.OnClickListener {

  public final int kind;
  public final Object data;

  public MultiActionClickListener(Object data, int kind) {
    this.kind = kind;
    this.data = data;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      // Kinds 0 and 1 run identical code. The data must be an AboutMeFragment, and its context
      // builds an explicit Intent for DayTimeStatActivity, which the fragment then starts.
      case 0: {
        AboutMeFragment self = (AboutMeFragment) data;
        Intent intent = new Intent();
        intent.setClass(self.context, DayTimeStatActivity.class);
        self.startActivity(intent);
        break;
      }
      case 1: {
        AboutMeFragment self = (AboutMeFragment) data;
        Intent intent = new Intent();
        intent.setClass(self.context, DayTimeStatActivity.class);
        self.startActivity(intent);
        break;
      }
      // The data must be a MainLandActivity, which this branch closes.
      case 2: {
        MainLandActivity self = (MainLandActivity) data;
        self.finish();
        break;
      }
      // Null data does nothing. INVISIBLE becomes VISIBLE, and both VISIBLE and GONE become
      // INVISIBLE.
      default: {
        TextView textView = (TextView) data;
        if (textView != null) {
          textView.setVisibility(
              textView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
        break;
      }
    }
  }
}
