/*
 * A java.util.Map kept in two parallel arrays: hashes holds each key's hash code, ordered so that
 * Numbers.binarySearch can find it, and keyValues holds key and value interleaved, so entry i sits
 * at slots 2i and 2i+1. Lookups search the hashes, then scan the neighbours that share the hash
 * for an equal key; a miss returns the bitwise complement of the insertion point, which put uses
 * to shift entries and open a gap. There is no locking; the ConcurrentModificationException checks
 * only catch a count change seen during one call. The key, value and entry views are created on
 * first use and cached.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Set;

public final class CompactMap implements java.util.Map {
    /**
     * Both start as shared empty arrays; put replaces them once count reaches their length.
     */
    public int[] hashes = Numbers.EMPTY_INTS;
    public Object[] keyValues = Numbers.EMPTY_OBJECTS;
    /**
     * Number of live entries; slots at or after count in either array are spare capacity.
     */
    public int count;
    /**
     * Cached views, created on the first call to keySet, values or entrySet and returned again
     * afterwards.
     */
    public KeySetView keyView;

    public ValuesView valueView;
    public EntrySetView entryView;

    public CompactMap() {
        super();
    }

    public final boolean hasKey(Object key) {
        return indexOf(key) >= 0;
    }

    public final int indexOf(Object key) {
        if (key == null) {
            return indexOfNull();
        }
        return indexOfHashed(key.hashCode(), key);
    }

    /**
     * Same search as indexOfHashed, for the null key, which is stored with hash 0 and is compared
     * with == null because equals can't be called on it.
     */
    public final int indexOfNull() {
        int count = this.count;
        if (count == 0) {
            return -1;
        }
        int index = Numbers.binarySearch(hashes, count, 0);
        if (index < 0) return index;

        if (keyValues[index << 1] == null) return index;

        int end = index + 1;
        while (end < count && hashes[end] == 0) {
            if (keyValues[end << 1] == null) return end;
            ++end;
        }

        int i = index - 1;
        while (i >= 0 && hashes[i] == 0) {
            if (keyValues[i << 1] == null) return i;
            --i;
        }

        // Returns the insertion point after the run of zero hashes; e.g. hashes [0, 0, 5] with no
        // null key give end 2 and return ~2, that is -3, so put inserts at 2.
        return ~end;
    }

    public final boolean hasValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @Override
    public final void clear() {
        boolean empty = count <= 0;
        if (empty) {
            return;
        }
        // Swaps in the empty arrays instead of nulling slots, so capacity returns to empty as
        // well.
        hashes = Numbers.EMPTY_INTS;
        keyValues = Numbers.EMPTY_OBJECTS;
        count = 0;
        if (count > 0) throw new ConcurrentModificationException();
    }

    @Override
    public final boolean containsKey(Object key) {
        return hasKey(key);
    }

    @Override
    public final boolean containsValue(Object value) {
        return hasValue(value);
    }

    @Override
    public final Object get(Object key) {
        return valueForKey(key);
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        int index = indexOf(key);
        return index < 0 ? defaultValue : valueAt(index);
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final Object put(Object key, Object value) {
        // A null key gets hash 0 and is located by indexOfNull.
        int hash = key != null ? key.hashCode() : 0;
        int index = key != null ? indexOfHashed(hash, key) : indexOfNull();
        int count;
        if (index >= 0) {
            return setValueAt(index, value);
        }
        // Turns the negative search result back into the insertion point.
        index = ~index;
        count = this.count;
        if (count >= hashes.length) {
            // Growth: fewer than 4 entries grow to 4 slots, 4 to 7 grow to 8, larger maps grow by
            // half, e.g. 8 to 12 and 12 to 18; Arrays.copyOf keeps the existing entries in place.
            int target = count < 8 ? (count < 4 ? 4 : 8) : count + (count >> 1);
            hashes = Arrays.copyOf(hashes, target);
            keyValues = Arrays.copyOf(keyValues, target << 1);
            if (count != this.count) throw new ConcurrentModificationException();
        }
        // Shifts the entries from index onward one position right to open a gap; keyValues moves
        // two slots for each entry.
        if (index < count) {
            System.arraycopy(hashes, index, hashes, index + 1, count - index);
            System.arraycopy(keyValues, index << 1, keyValues, index + 1 << 1, -index + this.count << 1);
        }
        if (count != this.count || index >= hashes.length) throw new ConcurrentModificationException();
        hashes[index] = hash;
        keyValues[index << 1] = key;
        keyValues[(index << 1) + 1] = value;
        ++this.count;
        return null;
    }

    @Override
    public final void putAll(java.util.Map from) {
        // Pre-sizes for this.count plus from.size(), which overestimates when keys overlap, so the
        // puts below don't have to grow the arrays again.
        int count = this.count + from.size();
        int initialCount = this.count;
        if (hashes.length < count) {
            hashes = Arrays.copyOf(hashes, count);
            keyValues = Arrays.copyOf(keyValues, count * 2);
        }
        if (initialCount != this.count) throw new ConcurrentModificationException();
        // Each entry goes through put, so keys that are already present are overwritten and the
        // hash order is kept.
        for (java.util.Map.Entry entry : (Set<java.util.Map.Entry>) from.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Object remove(Object key) {
        return removeByKey(key);
    }

    public final Object removeByKey(Object key) {
        int index = indexOf(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @Override
    public final Object putIfAbsent(Object key, Object value) {
        // A key mapped to null counts as absent, so its value is replaced; the method returns the
        // existing non-null value untouched, otherwise null.
        Object current = valueForKey(key);
        if (current == null) {
            current = put(key, value);
        }
        return current;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0 && AtomicHelper.areEqual(value, valueAt(index))) {
            removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final Object replace(Object key, Object value) {
        int index = indexOf(key);
        return index >= 0 ? setValueAt(index, value) : null;
    }

    @Override
    public final boolean replace(Object key, Object oldValue, Object newValue) {
        int index = indexOf(key);
        if (index >= 0 && AtomicHelper.areEqual(oldValue, valueAt(index))) {
            setValueAt(index, newValue);
            return true;
        }
        return false;
    }

    @Override
    public final Set entrySet() {
        EntrySetView result = this.entryView;
        if (result == null) {
            result = new EntrySetView(this);
            this.entryView = result;
        }
        return result;
    }

    @Override
    public final Set keySet() {
        KeySetView result = this.keyView;
        if (result == null) {
            result = new KeySetView(this);
            this.keyView = result;
        }
        return result;
    }

    @Override
    public final Collection values() {
        ValuesView result = this.valueView;
        if (result == null) {
            result = new ValuesView(this);
            this.valueView = result;
        }
        return result;
    }

    /**
     * index is an entry position, not a keyValues slot; the value lives at 2 * index + 1. An index
     * outside 0 to count - 1 is passed to IndexChecks.outOfBounds.
     */
    public final Object setValueAt(int index, Object newValue) {
        if (index < 0 || index >= count) {
            IndexChecks.outOfBounds(index);
            return null;
        }
        int valueIndex = (index << 1) + 1;
        Object old = keyValues[valueIndex];
        keyValues[valueIndex] = newValue;
        return old;
    }

    @Override
    public final boolean isEmpty() {
        return count <= 0;
    }

    /**
     * Returns null both for an absent key and for a key mapped to null; hasKey tells them apart.
     */
    public final Object valueForKey(Object key) {
        int index = indexOf(key);
        return index >= 0 ? valueAt(index) : null;
    }

    public final Object valueAt(int index) {
        if (index < 0 || index >= count) {
            IndexChecks.outOfBounds(index);
            return null;
        }
        return keyValues[(index << 1) + 1];
    }

    public final Object keyAt(int index) {
        if (index < 0 || index >= count) {
            IndexChecks.outOfBounds(index);
            return null;
        }
        return keyValues[index << 1];
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        try {
            int size;
            // Fast path for another CompactMap: each value is looked up by key, and a null value
            // only matches when the other map holds the same key mapped to null.
            if (other instanceof CompactMap) {
                if (count != ((CompactMap)other).count) return false;
                size = count;
                for (int i = 0; i < size; ++i) {
                    Object key = keyAt(i);
                    Object value = valueAt(i);
                    Object otherValue = ((CompactMap)other).valueForKey(key);
                    if (value == null) {
                        if (otherValue != null || !((CompactMap)other).hasKey(key)) return false;
                        continue;
                    }
                    if (value.equals(otherValue)) continue;
                    return false;
                }
                return true;
            }
            // Any other Map is compared the same way, through its get and containsKey.
            if (!(other instanceof java.util.Map)) return false;
            if (count != ((java.util.Map)other).size()) return false;
            size = count;
            for (int i = 0; i < size; ++i) {
                Object key = keyAt(i);
                Object value = valueAt(i);
                Object otherValue = ((java.util.Map)other).get(key);
                if (value == null) {
                    if (otherValue != null || !((java.util.Map)other).containsKey(key)) return false;
                    continue;
                }
                if (value.equals(otherValue)) continue;
                return false;
            }
            return true;
        }
        catch (NullPointerException | ClassCastException ex) {
        }
        return false;
    }

    /**
     * hash must equal key.hashCode(); put passes the hash it has already computed.
     */
    public final int indexOfHashed(int hash, Object key) {
        int count = this.count;
        if (count == 0) {
            return -1;
        }
        int index = Numbers.binarySearch(hashes, count, hash);
        // A miss from the binary search is returned as it is, and a hit whose key matches is
        // returned at once; otherwise colliding keys sit side by side, so the run with the same
        // hash is scanned in both directions.
        if (index < 0 || AtomicHelper.areEqual(key, keyValues[index << 1])) {
            return index;
        }
        int end = index + 1;
        while (end < count && hashes[end] == hash) {
            if (AtomicHelper.areEqual(key, keyValues[end << 1])) {
                return end;
            }
            ++end;
        }
        int i = index - 1;
        while (i >= 0 && hashes[i] == hash) {
            if (AtomicHelper.areEqual(key, keyValues[i << 1])) {
                return i;
            }
            --i;
        }
        // On a miss, ~end points just past the run, so a new colliding key is placed after it.
        return ~end;
    }

    public final int indexOfValue(Object value) {
        // Scans only the value slots (odd indices) of the first count entries, in linear time.
        int rawIndex = count * 2;
        Object[] keyValues = this.keyValues;
        if (value == null) {
            int i = 1;
            while (i < rawIndex) {
                if (keyValues[i] == null) {
                    // i >> 1 turns a value slot back into an entry index, e.g. slot 5 is entry 2.
                    return i >> 1;
                }
                i += 2;
            }
        } else {
            int i = 1;
            while (i < rawIndex) {
                if (value.equals(keyValues[i])) {
                    return i >> 1;
                }
                i += 2;
            }
        }
        return -1;
    }

    @Override
    public final int hashCode() {
        int[] hashes = this.hashes;
        Object[] keyValues = this.keyValues;
        int count = this.count;
        int result = 0;
        int i = 0;
        int valueIndex = 1;
        while (i < count) {
            // Sums key hash XOR value hash over all entries, the same formula java.util.Map uses,
            // so the result doesn't depend on entry order and agrees with other maps that hold
            // equal entries; the stored 0 hash of a null key matches that formula too.
            result += (keyValues[valueIndex] != null ? keyValues[valueIndex].hashCode() : 0) ^ hashes[i];
            ++i;
            valueIndex += 2;
        }
        return result;
    }

    public final Object removeAt(int index) {
        if (index < 0 || index >= count) {
            IndexChecks.outOfBounds(index);
            return null;
        }
        Object[] keyValues = this.keyValues;
        int ix = index << 1;
        Object result = keyValues[ix + 1];
        // Removing the only entry resets the map to the empty arrays through clear.
        if (count <= 1) {
            clear();
            return result;
        }
        int originalSize = count;
        int newCount = count - 1;
        int[] hashes = this.hashes;
        // Shrinks when capacity is above 8 and less than a third of it is in use: to 8 slots, or
        // 1.5 times count above 8 entries, e.g. 9 entries in 30 slots become 13. The old arrays
        // stay in the locals hashes and keyValues, which the copies below read from.
        if (hashes.length > 8 && count < this.hashes.length / 3) {
            int newSize = count > 8 ? count + (count >> 1) : 8;
            this.hashes = Arrays.copyOf(this.hashes, newSize);
            this.keyValues = Arrays.copyOf(this.keyValues, newSize << 1);
            if (originalSize != count) throw new ConcurrentModificationException();
            if (index > 0) {
                System.arraycopy(hashes, 0, this.hashes, 0, index);
                System.arraycopy(keyValues, 0, this.keyValues, 0, ix);
            }
            if (index < newCount) {
                // The ++index inside the argument makes index the entry after the removed one from
                // here on, while ix still marks the destination slot.
                System.arraycopy(hashes, index + 1, this.hashes, index, originalSize - ++index);
                System.arraycopy(keyValues, index << 1, this.keyValues, ix, (originalSize << 1) - (index << 1));
            }
        } else {
            if (index < newCount) {
                System.arraycopy(hashes, index + 1, hashes, index, originalSize - ++index);
                System.arraycopy(keyValues, index << 1, keyValues, ix, (originalSize << 1) - (index << 1));
            }
            // Clears the now unused last pair so the map no longer keeps that key and value
            // reachable.
            keyValues[newCount << 1] = null;
            keyValues[(newCount << 1) + 1] = null;
        }
        if (originalSize != count) throw new ConcurrentModificationException();
        this.count = newCount;
        return result;
    }

    @Override
    public final String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        // Reserves 28 characters per entry as a size guess for the builder.
        StringBuilder stringBuilder = new StringBuilder(count * 28);
        stringBuilder.append('{');
        int count = this.count;
        int i = 0;
        while (i < count) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            Object key = this.keyAt(i);
            // A key or value that is this map itself prints as "(this Map)", so printing doesn't
            // recurse without end.
            if (key != this) {
                stringBuilder.append(key);
            } else {
                stringBuilder.append("(this Map)");
            }
            stringBuilder.append('=');
            Object value = this.valueAt(i);
            if (value != this) {
                stringBuilder.append(value);
            } else {
                stringBuilder.append("(this Map)");
            }
            ++i;
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
