package unnamed;

/**
 * Base of the block readers. The three maps are shared by a reader and every reader duplicated
 * from it.
 */
public abstract class ParcelBase {
    /**
     * Shared by every reader made through duplicate(), so an entry added through one reader is
     * seen by all of them.
     */
    public final CompactMap firstMap;
    public final CompactMap secondMap;
    public final CompactMap thirdMap;

    /**
     * The three maps are kept as given and are never copied here.
     */
    public ParcelBase(CompactMap firstMap, CompactMap secondMap, CompactMap thirdMap) {
        this.firstMap = firstMap;
        this.secondMap = secondMap;
        this.thirdMap = thirdMap;
    }

    /** A reader for the nested data at the current position, sharing this reader's maps. */
    public abstract ParcelBase duplicate();

    /** Moves to the block with the given tag. Returns false when it is not found. */
    public abstract boolean skipToTag(int tag);

    /** Starts a block with the given tag, closing the one before it. */
    public abstract void beginBlock(int tag);
}
