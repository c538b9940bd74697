/*
 * Reads and writes tagged blocks in an Android Parcel, where each block starts with an int size
 * and an int tag. beginBlock closes the previous block by writing its size into the placeholder
 * and opens a new one. skipToTag walks the block headers from cursor up to limit, jumping by each
 * block's size, until it reaches the wanted tag. duplicate creates a nested reader over the
 * current block that shares the same three maps.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelBlockReader extends ParcelBase {
    public final Parcel parcel;
    public final int start;
    public final int limit;
    public int cursor;
    public final String prefix;
    public final SparseIntArray offsets = new SparseIntArray();
    public int currentTag = -1;
    public int lastTag = -1;

    public ParcelBlockReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CompactMap(), new CompactMap(), new CompactMap());
    }

    public ParcelBlockReader(Parcel parcel, int start, int limit, String prefix, CompactMap firstMap, CompactMap secondMap, CompactMap thirdMap) {
        super(firstMap, secondMap, thirdMap);
        this.parcel = parcel;
        this.start = start;
        this.limit = limit;
        this.cursor = start;
        this.prefix = prefix;
    }

    @Override
    public final ParcelBlockReader duplicate() {
        Parcel parcel = this.parcel;
        int dp = parcel.dataPosition();
        // If no block has been skipped yet, the child reads up to this reader's limit; otherwise
        // it reads up to cursor, the end of the block just found.
        int end = this.cursor == this.start ? this.limit : this.cursor;
        return new ParcelBlockReader(parcel, dp, end, this.prefix + "  ", this.firstMap, this.secondMap, this.thirdMap);
    }

    @Override
    public final boolean skipToTag(int target) {
        while (this.cursor < this.limit && this.lastTag != target) {
            // Blocks are written in rising tag order, so scanning stops once the last tag read is
            // past the target.
            if (this.lastTag > target) {
                return false;
            }
            int position = this.cursor;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(position);
            int blockSize = parcel.readInt();
            this.lastTag = parcel.readInt();
            // The size is counted from the block's first header int, so the cursor lands on the
            // next block's header.
            this.cursor += blockSize;
        }
        return this.lastTag == target;
    }

    @Override
    public final void beginBlock(int tag) {
        int index = currentTag;
        SparseIntArray offsets = this.offsets;
        Parcel parcel = this.parcel;
        if (index >= 0) {
            // Write the finished block's size into its placeholder.
            int position = offsets.get(index);
            int oldPos = parcel.dataPosition();
            parcel.setDataPosition(position);
            // Size runs from the placeholder to the current position, e.g. a block opened at 100
            // and closed at 140 stores 40.
            parcel.writeInt(oldPos - position);
            parcel.setDataPosition(oldPos);
        }
        this.currentTag = tag;
        // Remembers where the placeholder sits, so the next beginBlock can go back and write the
        // size.
        offsets.put(tag, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(tag);
    }
}
