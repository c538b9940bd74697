/*
 * Holds two byte arrays together as one value, kept by reference.
 */
package unnamed;

public final class ByteArrayPair {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] f, byte[] s) {
        this.first = f;
        this.second = s;
    }
}
