/*
 * Turns a day picked in a CalendarView into a Unix timestamp in seconds for the start of that day
 * in the device's default time zone. It hands the timestamp to the owning DayTimeStatActivity's
 * loadDayStat.
 */
package app.listeners;

import android.widget.CalendarView;

import com.example.ffmpeg_test.DayTimeStatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class CalendarDateChangeListener implements CalendarView.OnDateChangeListener {
    public final DayTimeStatActivity activity;

    public CalendarDateChangeListener(DayTimeStatActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onSelectedDayChange(CalendarView view, int year, int month, int day) {
        int y = year;
        int m = month;
        int d = day;

        int statType = DayTimeStatActivity.statType;
        // month is zero-based
        String date = String.format("%4d-%02d-%02d", y, m + 1, d);
        // SimpleDateFormat parses in the default time zone, so the text is read as local midnight
        // of the chosen day rather than UTC midnight.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

        try {
           // getTime() is in milliseconds, so dividing by 1000 gives seconds before the narrowing
           // cast to int.
           this.activity.loadDayStat((int)(fmt.parse(date).getTime() / 1000L));
        } catch (ParseException e) {
           e.printStackTrace();
        }
    }
}
