package unnamed;

/**
 * One entry of a Waiter's list: a thread and the next node. Volatile for
 * AtomicReferenceFieldUpdater.
 */
public final class Node {
    /**
     * Both fields are changed through AtomicReferenceFieldUpdater, which requires them to be
     * volatile.
     */
    public volatile Thread thread;
    public volatile Node next;
}
