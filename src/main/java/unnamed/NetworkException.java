/*
 * An unchecked exception for network failures, built from a message or a wrapped cause.
 */
package unnamed;

public final class NetworkException extends RuntimeException {
    public NetworkException(String message) { super(message); }
    public NetworkException(Throwable cause) { super(cause); }
}
