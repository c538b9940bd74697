/*
 * Immutable value holder for a status reply: a status string, two counts in seconds and an
 * optional session, with equality and hashing based on all four fields.
 */
package unnamed;

public final class ApiStatus {
    
    public final String status;
    public final int expiresInSeconds;
    public final int pollIntervalSeconds;
    /**
     * May be null; hashCode maps a null session to 0.
     */
    public final AuthSession session;
    
    public ApiStatus(String string, int n, int n2, AuthSession authSession) {
        this.status = string;
        this.expiresInSeconds = n;
        this.pollIntervalSeconds = n2;
        this.session = authSession;
    }
    
    @Override
    public final String toString() {
        return "OwwDevicePollResult(status=" + this.status + ", expiresInSeconds=" + this.expiresInSeconds + ", pollIntervalSeconds=" + this.pollIntervalSeconds + ", session=" + this.session + ')';
    }
    
    @Override
    public final int hashCode() {
        int n;
        int n2;
        n2 = this.status.hashCode();
        // Uses the usual multiply-by-31 chain over the fields in declaration order, so results
        // that differ only in field order still hash differently.
        n = (((n2 * 31 + Integer.hashCode(this.expiresInSeconds)) * 31 + Integer.hashCode(this.pollIntervalSeconds)) * 31 + (this.session == null ? 0 : this.session.hashCode()));
        return n;
    }
    
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ApiStatus)) {
            return false;
        }
        ApiStatus other = (ApiStatus) object;
        // status must not be null here or in hashCode, because both call methods on it without a
        // check.
        return this.status.equals(other.status) && this.expiresInSeconds == other.expiresInSeconds
                && this.pollIntervalSeconds == other.pollIntervalSeconds
                && AtomicHelper.areEqual(this.session, other.session);
    }
}
