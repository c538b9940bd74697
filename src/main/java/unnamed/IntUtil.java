/*
 * Returns a nonzero int minus one; zero throws NullPointerException through throw null.
 */
package unnamed;

public abstract class IntUtil {
    public static int subtractOne(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }
}
