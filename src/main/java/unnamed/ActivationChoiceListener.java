/*
 * Handles a tap in the activation-mode dialog: the tapped row indexes keys, that key is stored as
 * the timetable's activation mode and saved, and settings are rebuilt.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyvevel.sync1.MainActivity;

/**
 * Answers the activation dialog: stores the chosen key, saves and reopens settings.
 */
public final class ActivationChoiceListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] keys;
    public final int kind;

    public ActivationChoiceListener(MainActivity activity, String[] keys, int kind) {
        this.activity = activity;
        this.keys = keys;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position, so keys must list modes in the same order as the
        // dialog's items.
        activity.app.timetable.activationMode = keys[which];
        activity.app.save();
        dialog.dismiss();
        // Settings labels are fixed when the page is built, so it is rebuilt to show the new mode.
        activity.showSettings();
    }
}
