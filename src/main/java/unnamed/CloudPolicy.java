/*
 * Immutable value object holding a server policy verdict for this client: whether it may run,
 * version fields, update flags and display texts, all set once by the constructor. equals,
 * hashCode and toString each walk the twelve fields in constructor order, so equal objects always
 * produce equal hashes. The string fields are dereferenced directly, so a null string makes equals
 * on that object, or hashCode, throw NullPointerException.
 */
package unnamed;

public final class CloudPolicy {
    public final boolean allowed;
    public final String reason;
    public final String status;
    public final String clientVersion;
    public final String minimumVersion;
    public final String latestVersion;
    public final boolean updateAvailable;
    public final boolean updateRequired;
    public final String updatePolicy;
    public final String updateUrl;
    public final String releaseNotes;
    public final String message;

    /**
     * Assigns every argument unchanged with no checks; callers must pass non-null strings if the
     * instance will be compared, hashed or stored in a hash-based collection.
     */
    public CloudPolicy(boolean allowed, String reason, String status, String clientVersion, String minimumVersion,
            String latestVersion, boolean updateAvailable, boolean updateRequired,
            String updatePolicy, String updateUrl, String releaseNotes, String message) {
        this.allowed = allowed;
        this.reason = reason;
        this.status = status;
        this.clientVersion = clientVersion;
        this.minimumVersion = minimumVersion;
        this.latestVersion = latestVersion;
        this.updateAvailable = updateAvailable;
        this.updateRequired = updateRequired;
        this.updatePolicy = updatePolicy;
        this.updateUrl = updateUrl;
        this.releaseNotes = releaseNotes;
        this.message = message;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CloudPolicy)) return false;
        CloudPolicy other = (CloudPolicy) o;
        // Booleans are compared with == and strings with String.equals; a null string on the other
        // object just yields false, while a null string on this object throws.
        return allowed == other.allowed
            && reason.equals(other.reason)
            && status.equals(other.status)
            && clientVersion.equals(other.clientVersion)
            && minimumVersion.equals(other.minimumVersion)
            && latestVersion.equals(other.latestVersion)
            && updateAvailable == other.updateAvailable
            && updateRequired == other.updateRequired
            && updatePolicy.equals(other.updatePolicy)
            && updateUrl.equals(other.updateUrl)
            && releaseNotes.equals(other.releaseNotes)
            && message.equals(other.message);
    }

    @Override
    public final int hashCode() {
        // Polynomial hash with multiplier 31 over the same fields equals compares, seeded with
        // Boolean.hashCode(allowed), which is 1231 for true and 1237 for false; the int may
        // overflow and wrap, which does not matter for hashing.
        int r = Boolean.hashCode(allowed);
        r = r * 31 + reason.hashCode();
        r = r * 31 + status.hashCode();
        r = r * 31 + clientVersion.hashCode();
        r = r * 31 + minimumVersion.hashCode();
        r = r * 31 + latestVersion.hashCode();
        r = r * 31 + Boolean.hashCode(updateAvailable);
        r = r * 31 + Boolean.hashCode(updateRequired);
        r = r * 31 + updatePolicy.hashCode();
        r = r * 31 + updateUrl.hashCode();
        r = r * 31 + releaseNotes.hashCode();
        r = r * 31 + message.hashCode();
        return r;
    }

    @Override
    public final String toString() {
        // Prints the prefix shown, then name=value pairs in constructor order; null strings appear
        // as "null" rather than throwing.
        return "OwwCloudPolicy(allowed=" + allowed
            + ", reason=" + reason
            + ", status=" + status
            + ", clientVersion=" + clientVersion
            + ", minimumVersion=" + minimumVersion
            + ", latestVersion=" + latestVersion
            + ", updateAvailable=" + updateAvailable
            + ", updateRequired=" + updateRequired
            + ", updatePolicy=" + updatePolicy
            + ", updateUrl=" + updateUrl
            + ", releaseNotes=" + releaseNotes
            + ", message=" + message
            + ")";
    }
}
