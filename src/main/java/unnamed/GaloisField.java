/*
 * Builds exponent and log tables for a binary Galois field of the given size from a primitive
 * polynomial, and multiplies elements by adding their logs. QR_FIELD is the field with primitive
 * 285 over 256 elements and generator base 0.
 */
package unnamed;

public final class GaloisField {
    public static final GaloisField QR_FIELD;
    public final int[] expTable;
    public final int[] logTable;
    public final Polynomial zeroPoly;
    public final int primitive;
    public final int size;
    public final int generatorBase;

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(67, 64, 1);
        new GaloisField(19, 16, 1);
        QR_FIELD = new GaloisField(285, 256, 0);
        new GaloisField(301, 256, 1);
    }

    public GaloisField(int i, int i2, int i3) {
        this.primitive = i;
        this.size = i2;
        this.generatorBase = i3;
        this.expTable = new int[i2];
        this.logTable = new int[i2];
        int i4 = 1;
        for (int i5 = 0; i5 < i2; i5++) {
            this.expTable[i5] = i4;
            // Doubles the element; when it reaches size, XOR with the primitive and the mask bring
            // it back below size; e.g. size 16, primitive 19: 8*2=16, then 16^19=3.
            i4 *= 2;
            if (i4 >= i2) {
                i4 = (i4 ^ i) & (i2 - 1);
            }
        }
        // Only size-1 entries are filled; zero has no log and logTable[0] stays 0, which is why
        // multiply returns early for zero.
        for (int i6 = 0; i6 < i2 - 1; i6++) {
            this.logTable[this.expTable[i6]] = i6;
        }
        this.zeroPoly = new Polynomial(this, new int[]{0});
    }

    public final int multiply(int i, int i2) {
        if (i == 0 || i2 == 0) {
            return 0;
        }
        int[] logs = this.logTable;
        // Logs add modulo size-1; e.g. in GF(16) with primitive 19, 2*8 has logs 1+3=4 and
        // expTable[4] is 3.
        return this.expTable[(logs[i] + logs[i2]) % (this.size - 1)];
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
    }
}
