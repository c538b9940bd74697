package unnamed;

/**
 * A sign-in ticket: confirmed at verificationUrl (or with userCode) within expiresIn seconds,
 * polled every interval seconds.
 */
public final class DeviceCode {
    public final String ticket;
    public final String userCode;
    public final String verificationUrl;
    /**
     * Seconds after issue within which the ticket can be confirmed.
     */
    public final int expiresIn;
    /**
     * Seconds to wait between polls.
     */
    public final int interval;

    public DeviceCode(String ticket, String userCode, String verificationUrl, int expiresIn, int interval) {
        this.ticket = ticket;
        this.userCode = userCode;
        this.verificationUrl = verificationUrl;
        this.expiresIn = expiresIn;
        this.interval = interval;
    }
}
