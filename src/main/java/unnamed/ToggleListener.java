/*
 * Mirrors a switch's checked state onto one view: kind 0 shows or hides it, and any other kind
 * enables or disables it.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final View view;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.kind != 0) {
            view.setEnabled(isChecked);
            // An alpha of 0.45 leaves a disabled view visible but faded.
            view.setAlpha(isChecked ? 1.0f : 0.45f);
        } else {
            // An unchecked row is GONE, so it also gives up its layout space.
            view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    public ToggleListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }
}
