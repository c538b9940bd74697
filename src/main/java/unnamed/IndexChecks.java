package unnamed;

/**
 * Index failures of the array-backed collections.
 */
public abstract class IndexChecks {
    public static void outOfBounds(int index) {
        // Never returns normally. The exception carries the bad index.
        throw new ArrayIndexOutOfBoundsException(index);
    }
}
