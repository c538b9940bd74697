package unnamed;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

/**
 * Compare-and-set operations on a Waiter and its Nodes, with the static helpers the app shares.
 */
public abstract class AtomicHelper {
    protected AtomicHelper() {
    }

    /** unused is ignored; the two helpers pass 0. */
    protected AtomicHelper(int unused) {
    }

    public abstract boolean casValue(Waiter waiter, Object expected, Object update);

    public abstract boolean casHead(Waiter waiter, Node expected, Node update);

    public abstract void setNext(Node node, Node next);

    public abstract void setThread(Node node, Thread thread);

    /** Moves the waiter from the expected state to SENTINEL. */
    public abstract boolean casStatus(Waiter waiter, NodeState expected);

    public static boolean areEqual(Object first, Object second) {
        // Null-safe equality: two nulls are equal.
        return first == null ? second == null : first.equals(second);
    }

    /** Reports a property that is read before it was set. */
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    /**
     * Encodes text as a QR code of the given pixel size. Hints are matched to the encoder's by
     * name; a text that cannot be encoded throws IllegalArgumentException.
     */
    public static BitMatrix encode(String text, int width, int height, Map<QrHintKey, Object> hints) {
        java.util.EnumMap<EncodeHintType, Object> encodeHints = new java.util.EnumMap<>(EncodeHintType.class);
        for (Map.Entry<QrHintKey, Object> hint : hints.entrySet()) {
            // valueOf throws IllegalArgumentException when a QrHintKey has no encoder constant of
            // the same name.
            encodeHints.put(EncodeHintType.valueOf(hint.getKey().name()), hint.getValue());
        }
        com.google.zxing.common.BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, encodeHints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        BitMatrix matrix = new BitMatrix();
        matrix.width = code.getWidth();
        matrix.height = code.getHeight();
        // Each row is padded to whole 32-bit words: width 29 gives stride 1, width 33 gives 2.
        matrix.stride = (matrix.width + 31) / 32;
        matrix.bits = new int[matrix.stride * matrix.height];
        for (int y = 0; y < matrix.height; y++) {
            for (int x = 0; x < matrix.width; x++) {
                if (code.get(x, y)) {
                    // Pixel (x, y) is bit x % 32 of word y * stride + x / 32: with stride 2, x =
                    // 40 and y = 2 land in word 5, bit 8.
                    matrix.bits[y * matrix.stride + x / 32] |= 1 << (x & 31);
                }
            }
        }
        return matrix;
    }

    /** Reads the app policy of an account reply; missing fields are false or empty. */
    public static CloudPolicy parseAppPolicy(JSONObject json) {
        // "allowed" defaults to true when absent; the other flags default to false and the strings
        // to empty.
        return new CloudPolicy(json.optBoolean("allowed", true), json.optString("reason"), json.optString("status"),
                json.optString("client_version"), json.optString("minimum_version"), json.optString("latest_version"),
                json.optBoolean("update_available"), json.optBoolean("update_required"), json.optString("update_policy"),
                json.optString("update_url"), json.optString("release_notes"), json.optString("message"));
    }
}
