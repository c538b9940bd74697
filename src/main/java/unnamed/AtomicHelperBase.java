/*
 * Abstract subclass of AtomicHelper that adds no members of its own.
 */
package unnamed;

public abstract class AtomicHelperBase extends AtomicHelper {
}
