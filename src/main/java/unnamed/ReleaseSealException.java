package unnamed;

/**
 * The native release seal is missing or did not verify.
 */
public final class ReleaseSealException extends Exception {
    /**
     * Unit.sealToken wraps this in a SealCheckException.
     */
    public ReleaseSealException(String message, Throwable cause) {
        super(message, cause);
    }
}
