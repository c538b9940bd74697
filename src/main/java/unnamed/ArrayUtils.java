/*
 * Static array helpers: a range copy of a byte array with a clearer upper-bound error, and a
 * conversion of an object array to a list.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ArrayUtils extends Numbers {

    public static byte[] copyRange(byte[] array, int fromIndex, int toIndex) {
        int size = array.length;
        // Only toIndex is checked here; a negative fromIndex, or a fromIndex above toIndex, is
        // left to Arrays.copyOfRange to reject.
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        } else {
            return Arrays.copyOfRange(array, fromIndex, toIndex);
        }
    }


    public static List toList(Object[] array) {
        int length = array.length;
        List list;
        if (length != 0) {
            if (length != 1) {
                // Copies the array before wrapping it, so later writes to the caller's array don't
                // show in the list; lengths 0 and 1 use shared empty or singleton lists instead.
                list = Arrays.asList(Arrays.copyOf(array, array.length));
            } else {
                list = Collections.singletonList(array[0]);
            }
        } else {
            list = EmptyList.INSTANCE;
        }
        return list;
    }

    protected ArrayUtils() {
        super(null);
    }
}
