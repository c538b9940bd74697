/*
 * Reads and writes a fixed 24-byte big-endian record of two ints and two longs (version, count,
 * lastModified, size) and compares records by value. read and write use the same field order, so a
 * file written by write reads back as an equal FileHeader; changing the order in one means
 * changing it in the other.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class FileHeader {
    public final int version;
    public final int count;
    public final long lastModified;
    public final long size;

    public FileHeader(int v, int c, long l, long s) {
        this.version = v;
        this.count = c;
        this.lastModified = l;
        this.size = s;
    }

    public static FileHeader read(File file) throws IOException {
        // A file shorter than 24 bytes makes readInt or readLong throw EOFException; bytes after
        // the record are ignored.
        DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file));
        try {
            FileHeader fileHeader = new FileHeader(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readLong(), dataInputStream.readLong());
            dataInputStream.close();
            return fileHeader;
        } catch (Throwable error) {
            try {
                dataInputStream.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
    }

    public final void write(File file) throws IOException {
        // The result of delete is not checked; FileOutputStream then creates the file or throws
        // FileNotFoundException.
        file.delete();
        DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(file));
        try {
            dataOutputStream.writeInt(this.version);
            dataOutputStream.writeInt(this.count);
            dataOutputStream.writeLong(this.lastModified);
            dataOutputStream.writeLong(this.size);
            // close flushes the buffered bytes, so a failure during the writes or the close can
            // leave a partial record on disk.
            dataOutputStream.close();
        } catch (Throwable error) {
            try {
                dataOutputStream.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // All four fields must match; the order of comparison doesn't change the result.
        return obj != null && (obj instanceof FileHeader) && this.count == ((FileHeader) obj).count && this.lastModified == ((FileHeader) obj).lastModified && this.version == ((FileHeader) obj).version && this.size == ((FileHeader) obj).size;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Integer.valueOf(this.count), Long.valueOf(this.lastModified), Integer.valueOf(this.version), Long.valueOf(this.size));
    }
}
