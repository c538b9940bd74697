/*
 * Applies the week settings dialog when its button is clicked. It reads the current week, an
 * optional start date and a week filter, stores them in the timetable settings, saves, and reopens
 * settings. A bad week or date throws before the first write, and the catch shows a format-error
 * toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvevel.sync1.MainActivity;

import java.time.LocalDate;

public final class WeekSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText weekInput;
    public final EditText dateInput;
    public final Spinner filterSpinner;

    public WeekSettingsListener(MainActivity mainActivity, EditText editText, EditText editText2, Spinner spinner) {
        this.activity = mainActivity;
        this.weekInput = editText;
        this.dateInput = editText2;
        this.filterSpinner = spinner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        EditText editText = this.weekInput;
        EditText editText2 = this.dateInput;
        Spinner spinner = this.filterSpinner;
        try {
            // Weeks below 1 become 1, so 0 or -3 gives 1; text that isn't a number throws
            // NumberFormatException into the catch.
            int week = Math.max(1, Integer.parseInt(editText.getText().toString().trim()));
            String trim = editText2.getText().toString().trim();
            // An empty date is allowed and stored as empty. A bad date throws before the week is
            // stored.
            if (!trim.isEmpty()) {
                // Only validates the date format.
                LocalDate.parse(trim);
            }
            CourseSettings settings = mainActivity.app.timetable;
            settings.weekNumber = week;
            settings.startDateText = trim;
            // Spinner positions 0, 1 and 2 map to all, odd and even, so the spinner items must be
            // in that order.
            settings.weekFilter = new String[]{"all", "odd", "even"}[spinner.getSelectedItemPosition()];
            mainActivity.app.save();
            mainActivity.showSettings();
        } catch (Exception e) {
            mainActivity.showToast("周次或日期格式不正确");
        }
    }
}
