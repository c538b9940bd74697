package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live view of a CompactMap's entries in storage order. Removing through the iterator removes the
 * entry from the map.
 */
public final class EntrySetView extends AbstractSet {
    public final CompactMap map;

    public EntrySetView(CompactMap map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        // Kind 2 yields immutable snapshot entries, so setValue on one throws.
        return new KeySetView.IndexIterator(map, 2);
    }

    @Override
    public final int size() {
        return map.count;
    }
}
