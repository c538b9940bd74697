package unnamed;

/**
 * An error reply of the account API: code names it, userMessage (may be null) is shown to the
 * user.
 */
public final class ApiException extends RuntimeException {
    public final String code;
    public final String userMessage;

    /** flags is unused; it keeps the callers' argument list. */
    public ApiException(String code, String userMessage, Throwable cause, int flags) {
        // userMessage is also getMessage(), so both may be null.
        super(userMessage, cause);
        this.code = code;
        this.userMessage = userMessage;
    }
}
