package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Live view of a CompactMap's values in storage order. Removing through the iterator removes the
 * whole entry from the map.
 */
public final class ValuesView extends AbstractCollection {
    public final CompactMap map;

    public ValuesView(CompactMap map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        // Argument 1 makes the shared index iterator yield values.
        return new KeySetView.IndexIterator(map, 1);
    }

    @Override
    public final int size() {
        // Counts entries, so equal values are each counted.
        return map.count;
    }
}
