package unnamed;

/**
 * One chunk of the profile read from the asset: the first length bytes of bytes. AssetFileLoader
 * keeps the chunks in callbackSlots between reading the asset and writing the profile.
 */
public final class CallbackSlot {
    public final byte[] bytes;
    /**
     * Only bytes[0] to bytes[length - 1] are profile data. The rest of the buffer is never written
     * out.
     */
    public final int length;

    public CallbackSlot(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }
}
