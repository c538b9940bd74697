package unnamed;

import android.view.View;

import java.io.Serializable;

/**
 * Lets a handler reach a button that is created after the handler.
 */
public final class Holder implements Serializable {
    /**
     * Null until the button is created. Read it only after that.
     */
    public View view;
}
