/*
 * Wraps one outcome value, where a Failure instance marks an error and any other object, null
 * included, counts as a success.
 */
package unnamed;

import java.io.Serializable;

public final class Result implements Serializable {
    public final Object value;

    public Result(Object obj) {
        this.value = obj;
    }

    /**
     * Static and given the raw value rather than a Result, so callers can test an unwrapped value;
     * anything that is not a Failure, null included, yields null.
     */
    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Result) && AtomicHelper.areEqual(this.value, ((Result) obj).value);
    }

    @Override
    public final int hashCode() {
        Object obj = this.value;
        // A null value hashes to 0, so a Result holding null is consistent with equals, which
        // treats two null values as equal through AtomicHelper.areEqual.
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    @Override
    public final String toString() {
        Object obj = this.value;
        if (obj instanceof Failure) {
            return obj.toString();
        }
        // A null success prints as "Success(null)".
        return "Success(" + obj + ")";
    }
}
