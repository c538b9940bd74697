package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Live view of a CompactMap's keys in storage order. Removing through the iterator removes the
 * whole entry from the map.
 */
public final class KeySetView extends AbstractSet {
    public final CompactMap map;

    public KeySetView(CompactMap map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        return new IndexIterator(map, 0);
    }

    @Override
    public final int size() {
        return map.count;
    }

    /**
     * Walks a CompactMap by index, giving keys (kind 0), values (1) or entries (2). Entries are
     * snapshots, so setValue is not supported.
     */
    public static final class IndexIterator implements Iterator {
        public final CompactMap map;
        public final int kind;
        // Index of the next entry. A removal shifts later entries left, so it steps back one.
        public int index;
        public boolean removable;

        public IndexIterator(CompactMap map, int kind) {
            this.map = map;
            this.kind = kind;
        }

        @Override
        public boolean hasNext() {
            return index < map.count;
        }

        @Override
        public Object next() {
            // Checked against the live count, so removals made through the map are seen.
            if (index >= map.count) throw new NoSuchElementException();
            removable = true;
            // index already names the following entry when this one is returned.
            int at = index++;
            return kind == 0 ? map.keyAt(at) : kind == 1 ? map.valueAt(at) : new AbstractMap.SimpleImmutableEntry(map.keyAt(at), map.valueAt(at));
        }

        @Override
        public void remove() {
            // remove is allowed once per next, as the Iterator contract requires.
            if (!removable) throw new IllegalStateException();
            removable = false;
            // Steps back first. The removed entry is the one just returned, and the next entry
            // shifts down into its index.
            map.removeAt(--index);
        }
    }
}
