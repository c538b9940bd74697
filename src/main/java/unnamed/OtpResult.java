/*
 * Immutable value pair: a masked email string and a retry delay in seconds, with equality based on
 * both fields.
 */
package unnamed;

public final class OtpResult {
    
    public final String maskedEmail;
    public final int retryAfterSeconds;
    
    public OtpResult(String string, int n) {
        this.maskedEmail = string;
        this.retryAfterSeconds = n;
    }
    
    @Override
    public final String toString() {
        return "OwwRegistrationEmailResult(maskedEmail=" + this.maskedEmail + ", retryAfterSeconds=" + this.retryAfterSeconds + ')';
    }
    
    @Override
    public final int hashCode() {
        // maskedEmail must not be null, because hashCode and equals call methods on it without a
        // check.
        int result = this.maskedEmail.hashCode() * 31 + Integer.hashCode(this.retryAfterSeconds);
        return result;
    }
    
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof OtpResult)) {
            return false;
        }
        OtpResult other = (OtpResult) object;
        return this.maskedEmail.equals(other.maskedEmail) && this.retryAfterSeconds == other.retryAfterSeconds;
    }
}
