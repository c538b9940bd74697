/*
 * Value object for a signed-in user's profile, with JSON export, value equality and hashing.
 * equals and hashCode treat username and displayName as non-null, while avatarUrl and emailMasked
 * may be null. toJson writes all six fields under snake_case keys.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile {
    public final long userId;
    public final String username;
    public final String displayName;
    public final String avatarUrl;
    public final String emailMasked;
    public final boolean emailVerified;

    public final JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so a null avatarUrl or emailMasked is
        // left out of the output and not written as null.
        return new JSONObject().put("user_id", this.userId).put("username", this.username).put("display_name", this.displayName).put("avatar_url", this.avatarUrl).put("email_masked", this.emailMasked).put("email_verified", this.emailVerified);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UserProfile) {
                UserProfile userProfile = (UserProfile) obj;
                // userId and emailVerified compare by value, and the two optional strings compare
                // through the null-safe AtomicHelper.areEqual.
                if (this.userId == userProfile.userId && this.username.equals(userProfile.username) && this.displayName.equals(userProfile.displayName) && AtomicHelper.areEqual(this.avatarUrl, userProfile.avatarUrl) && AtomicHelper.areEqual(this.emailMasked, userProfile.emailMasked) && this.emailVerified == userProfile.emailVerified) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over all six fields in declaration order, with 0 for null strings;
        // it matches equals because it uses the same fields.
        int hashCode = Long.hashCode(this.userId) * 31;
        int hashCode2 = (this.username.hashCode() + hashCode) * 31;
        int hashCode3 = (this.displayName.hashCode() + hashCode2) * 31;
        String str = this.avatarUrl;
        int hashCode4 = (hashCode3 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.emailMasked;
        int hashCode5 = (hashCode4 + (str2 != null ? str2.hashCode() : 0)) * 31;
        return Boolean.hashCode(this.emailVerified) + hashCode5;
    }

    @Override
    public final String toString() {
        return "OwwUserProfile(userId=" + this.userId + ", username=" + this.username + ", displayName=" + this.displayName + ", avatarUrl=" + this.avatarUrl + ", emailMasked=" + this.emailMasked + ", emailVerified=" + this.emailVerified + ')';
    }

    public UserProfile(long j, String str, String str2, String str3, String str4, boolean z) {
        this.userId = j;
        this.username = str;
        this.displayName = str2;
        this.avatarUrl = str3;
        this.emailMasked = str4;
        this.emailVerified = z;
    }
}
