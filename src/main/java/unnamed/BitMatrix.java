/*
 * Stores a grid of bits packed row by row into ints, with value equality, deep-copy cloning and a
 * text view in which set bits print as "X " and clear bits as two spaces.
 */
package unnamed;

import java.util.Arrays;

public final class BitMatrix implements Cloneable {
    public int width;
    public int height;
    public int stride;
    /**
     * Bit (x, y) is in int y*stride + x/32 at bit x mod 32, lowest bit first; e.g. x=37, y=2,
     * stride=2 reads bit 5 of int 5.
     */
    public int[] bits;

    // Each row holds `stride` ints of 32 bits.
    public final boolean get(int i, int i2) {
        return ((this.bits[(i2 * this.stride) + (i / 32)] >>> (i & 31)) & 1) != 0;
    }

    @Override
    public final Object clone() {
        // The bit array is copied so the clone and the original change independently.
        int[] copy = (int[]) this.bits.clone();
        BitMatrix bitMatrix = new BitMatrix();
        bitMatrix.width = this.width;
        bitMatrix.height = this.height;
        bitMatrix.stride = this.stride;
        bitMatrix.bits = copy;
        return bitMatrix;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals;
        if (!(obj instanceof BitMatrix)) {
            return false;
        }
        BitMatrix bitMatrix = (BitMatrix) obj;
        // Matrices with different dimensions or strides are never equal, even if their arrays
        // match.
        if (this.width != bitMatrix.width || this.height != bitMatrix.height || this.stride != bitMatrix.stride) {
            return false;
        }
        int[] ownBits = this.bits;
        int[] otherBits = bitMatrix.bits;
        if (ownBits != null) {
            equals = Arrays.equals(ownBits, otherBits);
        } else {
            equals = otherBits == null;
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        int i = this.width;
        int i2 = (((i * 31) + i) * 31) + this.height;
        int i3 = (i2 * 31) + this.stride;
        return (i3 * 31) + Arrays.hashCode(this.bits);
    }

    @Override
    public final String toString() {
        int i = this.height;
        int i2 = this.width;
        StringBuilder sb = new StringBuilder((i2 + 1) * i);
        for (int i3 = 0; i3 < i; i3++) {
            for (int i4 = 0; i4 < i2; i4++) {
                sb.append(get(i4, i3) ? "X " : "  ");
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
