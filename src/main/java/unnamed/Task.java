/*
 * A single-method task that computes and returns an untyped result.
 */
package unnamed;

public interface Task {
    Object call();
}
