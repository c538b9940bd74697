package unnamed;

/**
 * State of a Waiter. casStatus always moves a Waiter to SENTINEL.
 */
public final class NodeState {
    /**
     * Compared by identity only. It carries no data.
     */
    public static final NodeState SENTINEL = new NodeState();
}
