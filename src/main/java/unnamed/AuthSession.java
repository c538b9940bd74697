/*
 * Holds one login session: the access and refresh tokens, a session id, two expiry times and the
 * signed-in user's profile. toJson writes these to a JSONObject with snake_case keys and nests the
 * profile through UserProfile.toJson. equals and hashCode cover all six fields, so two sessions
 * match only when every token, expiry and profile matches.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthSession {
    public final String accessToken;
    /**
     * toString labels both expiry fields as epoch seconds.
     */
    public final long accessExpiresAt;
    public final long refreshExpiresAt;
    public final String refreshToken;
    public final String sessionId;
    public final UserProfile user;

    public AuthSession(String accessToken, String refreshToken, String sessionId, long accessExpiresAt, long refreshExpiresAt, UserProfile userProfile) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.sessionId = sessionId;
        this.accessExpiresAt = accessExpiresAt;
        this.refreshExpiresAt = refreshExpiresAt;
        this.user = userProfile;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("access_token", this.accessToken).put("refresh_token", this.refreshToken).put("session_id", this.sessionId).put("access_expires_at", this.accessExpiresAt).put("refresh_expires_at", this.refreshExpiresAt).put("user", this.user.toJson());
        return json;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthSession)) {
            return false;
        }
        AuthSession authSession = (AuthSession) obj;
        return this.accessToken.equals(authSession.accessToken) && this.refreshToken.equals(authSession.refreshToken) && this.sessionId.equals(authSession.sessionId) && this.accessExpiresAt == authSession.accessExpiresAt && this.refreshExpiresAt == authSession.refreshExpiresAt && this.user.equals(authSession.user);
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash, nested so accessToken has the highest power and user is
        // added last without a multiplier; the fields go in the same order equals compares them.
        return this.user.hashCode() + ((Long.hashCode(this.refreshExpiresAt) + ((Long.hashCode(this.accessExpiresAt) + ((this.sessionId.hashCode() + ((this.refreshToken.hashCode() + (this.accessToken.hashCode() * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "OwwAuthSession(accessToken=" + this.accessToken + ", refreshToken=" + this.refreshToken + ", sessionId=" + this.sessionId + ", accessExpiresAtEpochSeconds=" + this.accessExpiresAt + ", refreshExpiresAtEpochSeconds=" + this.refreshExpiresAt + ", user=" + this.user + ")";
    }
}
