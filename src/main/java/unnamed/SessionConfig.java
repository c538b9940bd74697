/*
 * Mutable settings for a session, defaulting to a random UUID id, schema version 1, scope "all"
 * and empty text fields.
 */
package unnamed;

import java.util.UUID;

public final class SessionConfig {
    public String sessionId = UUID.randomUUID().toString();
    public int schemaVersion = 1;
    public String title = "";
    public String note = "";
    public String scope = "all";
    public String token = "";
    public String ticket = "";
}
