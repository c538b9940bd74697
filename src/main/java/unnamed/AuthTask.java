/*
 * Runs one blocking auth request, chosen by requestKind, through the repository's API client and
 * session store. Kind 0 posts the username and email and returns an OtpResult with a masked
 * address and a retry delay. Kind 1 passes both strings to authorizeTicket with the current access
 * token. Any other kind signs in with identifier and password and parses the session. Every
 * throwable leaves call unchanged through sneakyThrow.
 */
package unnamed;

import org.json.JSONObject;

public final class AuthTask implements Task {
    public final AuthRepository service;
    public final String secret;
    public final String username;
    /**
     * Selects the branch in call: 0, 1, or anything else.
     */
    public final int requestKind;

    public AuthTask(AuthRepository authRepository, String str, String str2, int i) {
        this.requestKind = i;
        this.service = authRepository;
        this.username = str;
        this.secret = str2;
    }

    @Override
    public final Object call() {
        try {
            switch (this.requestKind) {
                case 0:
                    JSONObject k = this.service.apiClient.request(2, this.service.withDevice(new JSONObject().put("username", this.username).put("email", this.secret)));
                    String optString = k.optString("masked_email");
                    // A blank or missing masked_email falls back to a fixed label.
                    if (StringUtils.isBlank(optString)) {
                        optString = "邮箱";
                    }
                    // retry_after defaults to 120 when absent, and the bound 600 is applied
                    // through Numbers.coerceAtMost.
                    return new OtpResult(optString, Numbers.coerceAtMost(k.optInt("retry_after", 120), 600));
                case 1:
                    AuthSession h = this.service.sessionStore.currentSession();
                    // With no stored session, this fails at once with login_required, before any
                    // network call.
                    if (h == null) {
                        throw new ApiException("login_required", "请先登录统一账号", null, 48);
                    }
                    try {
                        AuthRepository.authorizeTicket(this.service, this.username, this.secret, h.accessToken);
                        return Unit.INSTANCE;
                    } catch (ApiException e) {
                        // On access_expired, refresh once and retry. A second failure propagates.
                        // Other errors go to throwIfAuthInvalid and are rethrown.
                        if (AtomicHelper.areEqual(e.code, "access_expired")) {
                            AuthRepository.authorizeTicket(this.service, this.username, this.secret, this.service.refreshSession(h).accessToken);
                            return Unit.INSTANCE;
                        }
                        this.service.throwIfAuthInvalid(e, h);
                        throw e;
                    }
                default:
                    return this.service.parseSession(this.service.apiClient.request(1, this.service.withDevice(new JSONObject().put("identifier", this.username).put("password", this.secret))), "", null);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
