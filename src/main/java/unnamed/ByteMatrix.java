/*
 * Holds a width-by-height grid of bytes addressed as (x, y) but stored as rows, and prints it with
 * 0 and 1 shown and any other value left blank.
 */
package unnamed;

import java.lang.reflect.Array;

public final class ByteMatrix {
    public final byte[][] cells;
    public final int width;
    public final int height;

    public ByteMatrix(int i, int i2) {
        // Array.newInstance with (height, width) builds height rows of width bytes, all starting
        // at zero.
        this.cells = (byte[][]) Array.newInstance(byte.class, i2, i);
        this.width = i;
        this.height = i2;
    }

    public final byte get(int i, int i2) {
        return this.cells[i2][i];
    }

    /**
     * The int is narrowed to a byte, so only its low 8 bits are kept; e.g. 257 is stored as 1.
     */
    public final void set(int i, int i2, int i3) {
        this.cells[i2][i] = (byte) i3;
    }

    @Override
    public final String toString() {
        int i = this.width;
        int i2 = this.height;
        StringBuilder sb = new StringBuilder((i2 * 2 * i) + 2);
        for (int i3 = 0; i3 < i2; i3++) {
            byte[] row = this.cells[i3];
            for (int i4 = 0; i4 < i; i4++) {
                byte cell = row[i4];
                if (cell != 0) {
                    if (cell != 1) {
                        sb.append("  ");
                    } else {
                        sb.append(" 1");
                    }
                } else {
                    sb.append(" 0");
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
