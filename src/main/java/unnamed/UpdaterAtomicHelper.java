/*
 * Implements AtomicHelper with five AtomicReferenceFieldUpdaters, one for each Waiter or Node
 * field it touches. Each cas method loops until compareAndSet succeeds, and returns false only
 * once the field no longer holds the expected reference. setNext and setThread use lazySet, an
 * ordered write that other threads may see later than a volatile write.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAtomicHelper extends AtomicHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public UpdaterAtomicHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        super(0);
        // The arguments must come in the order thread, next, head, state, value; in any other
        // order each operation would update the wrong field.
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.headUpdater = atomicReferenceFieldUpdater3;
        this.stateUpdater = atomicReferenceFieldUpdater4;
        this.valueUpdater = atomicReferenceFieldUpdater5;
    }

    @Override
    public final boolean casHead(Waiter waiter, Node node, Node node2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.headUpdater;
            // The loop repeats only while head still equals node, so a false result means another
            // thread changed it.
            if (atomicReferenceFieldUpdater.compareAndSet(waiter, node, node2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(waiter) == node);
        return false;
    }

    @Override
    public final boolean casStatus(Waiter waiter, NodeState nodeState) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.stateUpdater;
            // The new state is always NodeState.SENTINEL, matching LockedAtomicHelper.
            if (atomicReferenceFieldUpdater.compareAndSet(waiter, nodeState, NodeState.SENTINEL)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(waiter) == nodeState);
        return false;
    }

    @Override
    public final boolean casValue(Waiter waiter, Object obj, Object obj2) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.valueUpdater;
            // The comparison is by reference, as in LockedAtomicHelper, so an equal but distinct
            // object doesn't match.
            if (atomicReferenceFieldUpdater.compareAndSet(waiter, obj, obj2)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(waiter) == obj);
        return false;
    }

    @Override
    public final void setNext(Node node, Node node2) {
        // lazySet doesn't reorder with earlier writes by this thread, but it is not published to
        // other threads at once.
        this.nextUpdater.lazySet(node, node2);
    }

    @Override
    public final void setThread(Node node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
