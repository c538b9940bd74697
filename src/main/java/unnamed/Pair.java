/*
 * Immutable two-value holder with value equality. first may be null and is compared through
 * AtomicHelper.areEqual, while second is compared and hashed directly. hashCode is 31 times the
 * hash of first, or 0 when first is null, plus the hash of second; toString prints (first,
 * second).
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Pair) {
                Pair pair = (Pair) obj;
                if (AtomicHelper.areEqual(this.first, pair.first) && this.second.equals(pair.second)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        return this.second.hashCode() + ((obj == null ? 0 : obj.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }

    public Pair(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }
}
