/*
 * Computes a value once on first request, using double-checked locking on a volatile field. If the
 * initializer throws, the value stays unset and the next call retries; after success the
 * initializer is released.
 */
package unnamed;

import java.io.Serializable;

public final class SafeLazy implements Serializable { public Task initializer; public volatile Object value; public final Object lock; public SafeLazy(Task initializer) { this.initializer = initializer; this.value = Unit.UNINITIALIZED; this.lock = this; } public final Object getValue() { Object value = this.value; if (value != Unit.UNINITIALIZED) return value; synchronized (lock) { value = this.value; if (value == Unit.UNINITIALIZED) { Task initializer = this.initializer; value = initializer.call(); this.value = value; this.initializer = null; } return value; } } @Override public final String toString() { return this.value != Unit.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet."; } }
