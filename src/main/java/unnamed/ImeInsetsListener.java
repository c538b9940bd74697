/*
 * Sets the view's bottom padding to the keyboard inset height, clears side and top padding, and
 * returns the insets unconsumed.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ImeInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        view.setPadding(0, 0, 0, windowInsets.getInsets(WindowInsets.Type.ime()).bottom);
        return windowInsets;
    }
}
