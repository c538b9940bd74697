package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

/**
 * Kind 0 shows or hides a row; any other kind enables a button.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final View view;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        int n = this.kind;
        if (n != 0) {
            View button = (Button) this.view;
            button.setEnabled(bl);
            float f = 1.0f;
            // Disabled buttons are dimmed to 45% opacity as well as disabled.
            float f2 = bl ? f : 0.45f;
            button.setAlpha(f2);
        } else {
            View row = (ButtonRowLayout) this.view;
            // 0 is View.VISIBLE and 8 is View.GONE, so an unchecked row also gives up its layout
            // space.
            n = bl ? 0 : 8;
            row.setVisibility(n);
        }
    }

    public ToggleListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }
}
