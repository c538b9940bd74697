/*
 * Runs account requests on a single background thread and keeps the stored login session in step
 * with server replies. Every request body goes through withDevice, which adds an app seal token
 * and device info before the caller's fields. apiClient sends the requests and sessionStore holds
 * the current AuthSession. refreshSession and parseSession guard the stored session with two
 * shared locks, always taking REFRESH_LOCK before SESSION_LOCK. On an ApiException whose code
 * means the login is gone, throwIfAuthInvalid drops the stored session before the caller rethrows.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthRepository {
    public final ApiClient apiClient;
    public final ApiClient sessionStore;
    public final ExecutorService executor;
    public final Handler mainHandler;
    
    public AuthRepository(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.apiClient = new ApiClient((Object) Objects.requireNonNull(applicationContext));
        this.sessionStore = new ApiClient(applicationContext);
        // A single-thread executor runs submitted tasks one at a time, in the order they were
        // queued.
        this.executor = Executors.newSingleThreadExecutor(new NetworkThreadFactory());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Sends the ticket, target app id and access token, merged with device info, as request 12;
     * the response is discarded and any error propagates.
     */
    public static final void authorizeTicket(AuthRepository repository, String targetAppId, String ticket, String accessToken) throws JSONException {
        ApiClient client = repository.apiClient;
        JSONObject payload = new JSONObject().put("access_token", accessToken).put("target_app_id", targetAppId).put("ticket", ticket);
        client.request(12, repository.withDevice(payload));
    }
    
    /**
     * shutdownNow interrupts the running task and drops queued ones, so no work runs after this
     * call.
     */
    public final void shutdown() { executor.shutdownNow(); }
    
    /**
     * Wraps the task and its result handler in a TaskRunner on the background executor and returns
     * at once.
     */
    public final void execute(ResultHandler handler, Task task) {
        executor.execute(new TaskRunner(task, this, handler, 0));
    }
    
    /**
     * Device info forms the base object, and the payload's keys are copied over it, so a payload
     * key replaces a device field of the same name.
     */
    public final JSONObject withDevice(JSONObject payload) {
        try {
            ApiClient client = this.apiClient;
            String sealToken;
            try {
                sealToken = Unit.SEAL.sealToken((Context) client.context);
            } catch (SealCheckException e) {
                // A failed seal check becomes an ApiException, so callers see it as an ordinary
                // API error.
                throw new ApiException("app_seal_invalid", "当前安装包保护校验失败，应用将退出。", e, 16);
            }
            JSONObject out = client.withDeviceInfo(sealToken);
            Iterator<String> keys = payload.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                out.put(key, payload.get(key));
            }
            return out;
        } catch (Throwable error) {
            // Rethrows any error unchanged, letting checked exceptions leave a method that
            // declares none.
            throw sneakyThrow(error);
        }
    }
    
    /**
     * Despite the name this never throws; callers rethrow the error themselves after this clears
     * the stored session for any of the six listed codes.
     */
    public final void throwIfAuthInvalid(ApiException error, AuthSession previous) {
        if ("session_replaced".equals(error.code)
                || "session_revoked".equals(error.code)
                || "refresh_expired".equals(error.code)
                || "refresh_reused".equals(error.code)
                || "account_blocked".equals(error.code)
                || "token_invalid".equals(error.code)) {
            sessionStore.remove(previous);
        }
    }
    
    /**
     * Fetches the user and app policy with request 6, stores the fresh user on the session, and
     * returns both as a Pair; only an ApiException can clear the stored session.
     */
    public final Pair loadAccountState(AuthSession session) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            ApiException {
        try {
            JSONObject response = apiClient.request(6, withDevice(new JSONObject().put("access_token", session.accessToken)));
            UserProfile user = Numbers.parseUser(response.getJSONObject("user"));
            CloudPolicy policy = AtomicHelper.parseAppPolicy(response.getJSONObject("app_policy"));
            sessionStore.updateUser(session, user);
            return new Pair(user, policy);
        } catch (ApiException error) {
            throwIfAuthInvalid(error, session);
            throw error;
        }
    }
    
    /**
     * Builds the next session from a login or refresh reply; if session_id is blank the fallback
     * id is kept.
     */
    public final AuthSession parseSession(JSONObject response, String fallbackSessionId, AuthSession previous) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException, ApiException {
        // Expiry times are absolute epoch seconds; with now = 1000 and no expiry fields, access
        // expires at 1900 and refresh at 15,553,000, that is 180 days on.
        long now = System.currentTimeMillis() / 1000;
        AuthSession next = new AuthSession(
            response.getString("access_token"),
            response.getString("refresh_token"),
            StringUtils.isBlank(response.optString("session_id")) ? fallbackSessionId : response.optString("session_id"),
            now + response.optLong("access_expires_in", 900),
            now + response.optLong("refresh_expires_in", 15_552_000),
            Numbers.parseUser(response.getJSONObject("user"))
        );
        // With no previous session, as on first login, the new one is saved without checking what
        // is stored.
        if (previous == null) { sessionStore.saveSession(next); return next; }
        boolean saved;
        // Only replace the stored session if it still belongs to the caller's session
        synchronized (ApiClient.SESSION_LOCK) {
            // If the stored session is no longer the caller's, for example after another account
            // signed in, the new tokens are not saved.
            if (!ApiClient.isSameSession(previous, sessionStore.currentSession())) {
                saved = false;
            } else {
                sessionStore.saveSession(next);
                saved = true;
            }
        }
        // The check runs outside the lock so the throw happens after SESSION_LOCK is released.
        if (!saved) throw new ApiException("account_changed", "账号已切换，请重试", null, 48);
        return next;
    }
    
    /**
     * Holding REFRESH_LOCK lets only one refresh run at a time.
     */
    public final AuthSession refreshSession(AuthSession before) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException,
            ApiException {
        synchronized (ApiClient.REFRESH_LOCK) {
            AuthSession latest = sessionStore.currentSession();
            if (latest == null) throw new ApiException("login_required", "请先登录统一账号", null, 48);
            // A stored session for a different session id or user means the account changed, so
            // refreshing with the caller's token is refused.
            if (!latest.sessionId.equals(before.sessionId) || latest.user.userId != before.user.userId) throw new ApiException("account_changed", "账号已切换", null, 48);
            // A different stored refresh token means another refresh has already replaced it, so
            // the stored session is returned without a network request.
            if (!latest.refreshToken.equals(before.refreshToken)) return latest;
            try {
                // The old session id is the fallback, and passing before makes parseSession save
                // only while that session is still stored.
                return parseSession(apiClient.request(7, withDevice(new JSONObject().put("refresh_token", before.refreshToken))), before.sessionId, before);
            } catch (ApiException error) {
                throwIfAuthInvalid(error, before);
                throw error;
            }
        }
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
