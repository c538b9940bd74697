/*
 * Does background work for AuthRepository, with mode choosing the request. Mode 0 reloads account
 * state and returns the session stored afterwards, and mode 1 asks apiClient for a device login
 * ticket. Any other mode reloads account state and returns what the load produced. Both reload
 * branches share one retry rule: after an access_expired error, the session is refreshed once and
 * the load is tried again. Every throwable, checked or not, leaves call() unchanged through
 * rethrow.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONObject;

public final class TokenTask implements Task {
    public final int mode;
    public final AuthRepository repository;

    public TokenTask(AuthRepository repository, int mode) {
        this.mode = mode;
        this.repository = repository;
    }

    @Override
    public final Object call() {
        try {
            switch (mode) {
                case 0:
                    ApiClient sessionStore = repository.sessionStore;
                    AuthSession session = sessionStore.currentSession();
                    if (session == null) {
                        throw new ApiException("login_required", "请先登录统一账号", null, 48);
                    }
                    AuthSession refreshed;
                    try {
                        repository.loadAccountState(session);
                        // The store is read again after loading, so mode 0 returns the session
                        // held there now, not the one passed in.
                        refreshed = sessionStore.currentSession();
                        if (refreshed == null) {
                            throw new ApiException("login_required", "请先登录统一账号", null, 48);
                        }
                    } catch (ApiException e) {
                        // Only an expired access token is retried, and only once. Any other error
                        // goes to throwIfAuthInvalid with the original session and is then rethrown.
                        if (!AtomicHelper.areEqual(e.code, "access_expired")) {
                            repository.throwIfAuthInvalid(e, session);
                            throw e;
                        }
                        // Refreshes the session and reloads state with it. A failure here is not
                        // caught again, so it leaves call() as is.
                        repository.loadAccountState(repository.refreshSession(session));
                        refreshed = sessionStore.currentSession();
                        if (refreshed == null) {
                            throw new ApiException("login_required", "请先登录统一账号", null, 48);
                        }
                    }
                    return refreshed;
                case 1:
                    // The request body is an empty JSONObject passed through withDevice and sent
                    // as request type 4.
                    JSONObject response = repository.apiClient.request(4, repository.withDevice(new JSONObject()));
                    int pollInterval;
                    // ticket and verification_uri_complete use getString, which throws
                    // JSONException when a key is missing, while user_code uses optString, which
                    // does not throw. expires_in defaults to 300. poll_interval defaults to 2 and
                    // is raised to 1 when below it, so 0 or -5 both become 1.
                    return new DeviceCode(Objects.requireNonNull(response.getString("ticket")), Objects.requireNonNull(response.optString("user_code")), Objects.requireNonNull(response.getString("verification_uri_complete")), response.optInt("expires_in", 300), (pollInterval = response.optInt("poll_interval", 2)) >= 1 ? pollInterval : 1);
                default:
                    // Unlike mode 0, this branch returns the result of loadAccountState and does
                    // not read the store again afterwards.
                    session = repository.sessionStore.currentSession();
                    if (session == null) {
                        throw new ApiException("login_required", "请先登录账号", null, 48);
                    }
                    Object result;
                    try {
                        result = repository.loadAccountState(session);
                    } catch (ApiException e) {
                        if (!AtomicHelper.areEqual(e.code, "access_expired")) {
                            repository.throwIfAuthInvalid(e, session);
                            throw e;
                        }
                        result = repository.loadAccountState(repository.refreshSession(session));
                    }
                    return result;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions (e.g. JSONException) are passed on unchanged
            throw rethrow(undeclared);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown as it is. Because T
     * is inferred as unchecked, callers need no throws clause. The RuntimeException return type
     * only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
