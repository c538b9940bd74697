/*
 * Handles three kinds of click, chosen by mode, and each reads payload as a different type. Mode 0
 * takes an agreement CheckBox that gates first use, mode 1 a page name to switch to, and the
 * default the calculator display TextView for keypad buttons. The keypad edits
 * activity.calculatorDisplay, and = either reveals the timetable or clears the entry.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Object payload;

    public ActionClickListener(MainActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // Nothing is saved until the box is ticked. Then acceptance is stored in the
                // first_use preferences before permissions are requested and the today page is
                // shown.
                CheckBox checkBox = (CheckBox) payload;
                if (!checkBox.isChecked()) {
                    activity.showToast("请先阅读并勾选同意项");
                    return;
                }
                activity.app.getSharedPreferences("first_use", Context.MODE_PRIVATE).edit().putBoolean("accepted", true).apply();
                activity.requestMissingPermissions();
                activity.showToday();
                // pendingUri is cleared before the import starts, so this path imports a given uri
                // only once.
                Uri pendingImport = activity.pendingUri;
                activity.pendingUri = null;
                if (pendingImport != null) {
                    activity.importFromUri(pendingImport);
                    return;
                }
                return;
            }
            case 1:
                activity.currentPage = (String) payload;
                activity.refreshPage();
                return;
            default: {
                TextView out = (TextView) payload;
                // The button's own label is the key, so one listener serves every keypad button.
                String key = ((Button) view).getText().toString();
                if ("C".equals(key)) {
                    activity.calculatorDisplay = "0";
                } else if ("=".equals(key)) {
                    // "=" only leaves the keypad when login mode is number_equal and the entered
                    // digits are exactly 0421, which the display shows as 421 (a leading 0 is
                    // replaced by the next digit). Otherwise it clears the entry back to "0".
                    if ("number_equal".equals(activity.app.timetable.activationMode) && "0421".equals("0" + activity.calculatorDisplay)) {
                        activity.revealTimetable();
                        return;
                    }
                    activity.calculatorDisplay = "0";
                } else if (activity.calculatorDisplay.equals("0")) {
                    activity.calculatorDisplay = key;
                } else if (activity.calculatorDisplay.length() < 12) { // Ensure the entry isn't too long
                     activity.calculatorDisplay += key;
                }
                // This runs after every branch except the reveal, so C and a non-matching = both
                // show 0 again.
                out.setText(activity.calculatorDisplay);
            }
        }
    }
}
