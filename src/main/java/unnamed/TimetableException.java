/*
 * Checked exception with an optional message; it adds no fields or behaviour.
 */
package unnamed;

public final class TimetableException
extends Exception {
    public TimetableException(String string) {
        super(string);
    }

    public TimetableException() {
    }
}
