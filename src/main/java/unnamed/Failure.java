package unnamed;

import java.io.Serializable;

/**
 * The failed value of a Result: holds the exception that ended the work.
 */
public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Failure && AtomicHelper.areEqual(exception, ((Failure) obj).exception);
    }

    @Override
    public final int hashCode() {
        // exception must not be null, or this throws NullPointerException.
        return exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + exception + ')';
    }
}
