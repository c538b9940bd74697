package unnamed;

import android.content.Context;
import android.os.Build;

import com.cyvevel.sync1.TimetableApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built twice by AuthRepository: as the account API's transport (request, withDeviceInfo) and as
 * the store of the signed-in session, which is kept encrypted with a Keystore key.
 */
public final class ApiClient {
    /** Guards reading and replacing the stored session. */
    public static final Object SESSION_LOCK = new Object();
    /** Serialises token refreshes. */
    public static final Object REFRESH_LOCK = new Object();
    /** The account API's path for each request code. */
    public static final String[] PATHS = {"", "account/login.php", "account/email_code.php", "account/register.php",
            "account/device_start.php", "account/device_poll.php", "account/me.php", "account/refresh.php", "",
            "account/logout.php", "", "", "account/authorize_ticket.php"};
    public final Object context;
    public final EncryptedTimetableStore store;

    /** The transport. */
    public ApiClient(Object context) {
        this.context = context;
        // No store: the session methods below need the Context constructor.
        this.store = null;
    }

    /** The session store. */
    public ApiClient(Context context) {
        this.context = context;
        // The session lives in its own encrypted store named "session".
        this.store = new EncryptedTimetableStore(context, "session");
    }

    /** The servers' base URL: "base_url" in the "server" preferences, this machine by default. */
    public static String baseUrl(Context context) {
        return context.getSharedPreferences("server", Context.MODE_PRIVATE).getString("base_url", "http://localhost:8080/");
    }

    /** Posts body as JSON to the base URL plus path; an HTTP error comes back as ApiException. */
    public static JSONObject post(Context context, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl(context) + path).openConnection();
        try {
            // Allows 15 s to connect and 20 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // getInputStream throws on error statuses, so 4xx and 5xx bodies come from the error
            // stream, which may be null; then "{}" is parsed.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject reply = new JSONObject(in == null ? "{}" : Numbers.readText(in));
            if (status >= 400) {
                // The server's code wins; without one a status such as 503 gives "http_503".
                throw new ApiException(reply.optString("code", "http_" + status), reply.optString("message", null), null, 0);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends request code with body. A reply with "success": false is an ApiException too; a
     * network failure is the unchecked NetworkException.
     */
    public JSONObject request(int code, JSONObject body) throws JSONException {
        try {
            // code indexes PATHS; an empty entry posts to the base URL itself, and a code past the
            // end throws.
            JSONObject reply = post((Context) context, PATHS[code], body);
            // A reply without "success" counts as success.
            if (!reply.optBoolean("success", true)) {
                throw new ApiException(reply.optString("code", "failed"), reply.optString("message", null), null, 0);
            }
            return reply;
        } catch (IOException e) {
            // IOException is wrapped unchecked, so callers declare only JSONException.
            throw new NetworkException(e);
        }
    }

    /** The fields that identify this device and installation in every account request. */
    public JSONObject withDeviceInfo(String sealToken) throws JSONException {
        Context context = (Context) this.context;
        return new JSONObject().put("device_id", ((TimetableApp) context.getApplicationContext()).getLocalDeviceId())
                .put("app_id", context.getPackageName()).put("platform", "android").put("os_version", Build.VERSION.SDK_INT)
                .put("device_model", Build.MODEL).put("seal_token", sealToken);
    }

    /** The stored session, or null when there is none or it cannot be read. */
    public AuthSession currentSession() {
        // The lock is held across read and parse, so a concurrent save or clear is never seen half
        // done.
        synchronized (SESSION_LOCK) {
            try {
                String text = store.read();
                if (text == null) {
                    return null;
                }
                JSONObject json = new JSONObject(text);
                return new AuthSession(json.getString("access_token"), json.getString("refresh_token"), json.getString("session_id"),
                        json.getLong("access_expires_at"), json.getLong("refresh_expires_at"), Numbers.parseUser(json.getJSONObject("user")));
            } catch (GeneralSecurityException | IOException | JSONException e) {
                // An unreadable or corrupt session reads as signed out but stays stored.
                return null;
            }
        }
    }

    public void saveSession(AuthSession session) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (SESSION_LOCK) {
            store.save(session.toJson().toString());
        }
    }

    public void clearSession() {
        synchronized (SESSION_LOCK) {
            store.delete();
        }
    }

    /** Drops the stored session if it is still previous. */
    public void remove(AuthSession previous) {
        synchronized (SESSION_LOCK) {
            // Java monitors are reentrant, so currentSession and clearSession may take the lock
            // again; checking and clearing under one hold keeps a session saved in between from
            // being dropped.
            if (isSameSession(previous, currentSession())) {
                clearSession();
            }
        }
    }

    /** Writes a fresh user into the stored session if it is still session. */
    public void updateUser(AuthSession session, UserProfile user) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        synchronized (SESSION_LOCK) {
            AuthSession current = currentSession();
            if (isSameSession(session, current)) {
                // Tokens and expiries come from the stored session; only the user is replaced.
                saveSession(new AuthSession(current.accessToken, current.refreshToken, current.sessionId, current.accessExpiresAt, current.refreshExpiresAt, user));
            }
        }
    }

    /**
     * Same sign-in, user and refresh token: neither replaced by another account nor refreshed
     * since. A null on either side is never the same.
     */
    public static boolean isSameSession(AuthSession first, AuthSession second) {
        return first != null && second != null && first.sessionId.equals(second.sessionId)
                && first.refreshToken.equals(second.refreshToken) && first.user.userId == second.user.userId;
    }
}
