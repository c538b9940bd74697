package unnamed;

/**
 * Unchecked, so it can be thrown without declaring it.
 */
public final class ApiException2 extends RuntimeException {
    public ApiException2(String message) { super(message); }
    public ApiException2(Throwable cause) { super(cause); }
}
