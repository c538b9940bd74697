package unnamed;

/**
 * What the atomic helpers compare and set: a value, the head of a Node list and a state. The
 * fields are volatile so AtomicReferenceFieldUpdater can work on them.
 */
public final class Waiter {
    /**
     * These fields must stay volatile and non-final for field updaters to accept them.
     */
    public volatile Object value;
    public volatile Node head;
    public volatile NodeState state;
}
