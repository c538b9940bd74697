package unnamed;

/**
 * The installation seal could not be verified.
 */
public final class SealCheckException extends Exception {
    /**
     * Thrown by Unit.sealToken when the native release seal is missing or fails.
     */
    public SealCheckException(Throwable cause) {
        super(cause);
    }
}
