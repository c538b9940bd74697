/*
 * Implements AtomicHelper by locking on the Waiter for each compare-and-set. casValue, casHead and
 * casStatus compare by reference and return false without writing on a mismatch. casStatus always
 * writes NodeState.SENTINEL. setNext and setThread are plain field writes made without the lock.
 */
package unnamed;

public final class LockedAtomicHelper extends AtomicHelper {
    @Override
    public final boolean casValue(Waiter waiter, Object obj, Object obj2) {
        synchronized (waiter) {
            if (waiter.value != obj) {
                return false;
            }
            waiter.value = obj2;
            return true;
        }
    }

    @Override
    public final boolean casHead(Waiter waiter, Node node, Node node2) {
        synchronized (waiter) {
            if (waiter.head != node) {
                return false;
            }
            waiter.head = node2;
            return true;
        }
    }

    @Override
    public final void setNext(Node node, Node node2) {
        node.next = node2;
    }

    @Override
    public final void setThread(Node node, Thread thread) {
        node.thread = thread;
    }

    @Override
    public final boolean casStatus(Waiter waiter, NodeState nodeState) {
        NodeState sentinel = NodeState.SENTINEL;
        synchronized (waiter) {
            if (waiter.state != nodeState) {
                return false;
            }
            waiter.state = sentinel;
            return true;
        }
    }

    public LockedAtomicHelper() {
        super(0);
    }
}
