/*
 * Immutable holder of a version number, a byte array stored as passed in, and a compressed flag.
 */
package unnamed;

public final class SyncPayload {
    public final int version;
    public final byte[] data;
    public final boolean compressed;

    public SyncPayload(int version, byte[] data, boolean compressed) {
        this.version = version;
        this.data = data;
        this.compressed = compressed;
    }
}
