/*
 * Builds a registration body from the six stored fields and sends it as request 3 through the
 * repository's API client, after withDevice. The reply becomes a session through parseSession,
 * with an empty session id and no earlier session. Any failure, checked or not, leaves call
 * unwrapped.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Registers an account (e-mail and code may be empty) and returns the new, saved session.
 */
public final class RegisterTask implements Task {
    public final AuthRepository repository;
    public final String username, password, confirm, email, code;

    public RegisterTask(AuthRepository repository, String username, String password, String confirm, String email, String code) {
        this.repository = repository;
        this.username = username;
        this.password = password;
        this.confirm = confirm;
        this.email = email;
        this.code = code;
    }

    @Override
    public final Object call() {
        try {
            JSONObject body = new JSONObject().put("username", username).put("password", password).put("password_confirm", confirm).put("email", email).put("code", code);
            return repository.parseSession(repository.apiClient.request(3, repository.withDevice(body)), "", null);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable
     * passes through unwrapped while javac still treats it as unchecked.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
