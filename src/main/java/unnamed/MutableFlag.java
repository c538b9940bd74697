package unnamed;

/**
 * A boolean that a worker sets and another thread reads.
 */
public final class MutableFlag {
    /**
     * Volatile, so a write on the worker is seen by the reading thread without locking.
     */
    public volatile boolean value;
}
