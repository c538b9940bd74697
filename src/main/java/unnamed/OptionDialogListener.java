/*
 * Click handler whose action depends on kind. Kind 0 stores the picked app key as the timetable's
 * disguise, saves, dismisses the dialog and reopens settings on MainActivity. Any other kind runs
 * the target as a Runnable if it is non-null and does nothing otherwise.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

public final class OptionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public OptionDialogListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                TimetableApp app = mainActivity.app;
                // The clicked index selects from appKeys, so the dialog items must follow that
                // array's order.
                app.timetable.maskApp = MainActivity.appKeys[i];
                // Saves the chosen disguise before reopening settings.
                app.save();
                dialogInterface.dismiss();
                mainActivity.showSettings();
                break;
            default:
                Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    runnable.run();
                    break;
                }
                break;
        }
    }
}
