package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvevel.sync1.MainActivity;

/**
 * One listener type serves three buttons, chosen by mode: 0 is the agreement confirm (payload is
 * the CheckBox), 1 is page switching (payload is the page name), and any other value is a keypad
 * (payload is the display TextView).
 */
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
        MainActivity app = activity;
        Object data = payload;
        switch (mode) {
            case 0: {
                CompoundButton checkBox = (CheckBox) data;
                if (!checkBox.isChecked()) {
                    app.showToast("请先阅读并勾选同意项");
                    return;
                }
                // Stores acceptance before permissions are requested and the page is shown. A
                // pending import is taken and cleared first, so it runs at most once.
                app.app.getSharedPreferences("first_use", 0).edit().putBoolean("accepted", true).apply();
                app.requestMissingPermissions();
                app.showToday();
                Uri pendingImport = app.pendingUri;
                app.pendingUri = null;
                if (pendingImport != null) {
                    app.importFromUri(pendingImport);
                    return;
                }
                return;
            }
            case 1:
                app.currentPage = (String) data;
                app.refreshPage();
                return;
            default: {
                TextView out = (TextView) data;
                String key = ((Button) view).getText().toString();
                if ("C".equals(key)) {
                    app.defaultTag = "0";
                } else if ("=".equals(key)) {
                    // "=" only leaves the keypad when login mode is number_equal and the entered
                    // digits are exactly 0421, which the display shows as 421 (a leading 0 is
                    // replaced by the next digit). Otherwise it clears the entry back to "0".
                    if ("number_equal".equals(app.app.session.activationMode) && "0421".equals("0" + app.defaultTag)) {
                        app.resetPageIfUnknown();
                        return;
                    }
                    app.defaultTag = "0";
                } else if (app.defaultTag.equals("0")) {
                    app.defaultTag = key;
                } else if (app.defaultTag.length() < 12) { // Ensure tag isn't too long
                     app.defaultTag += key;
                }
                out.setText(app.defaultTag);
            }
        }
    }
}
