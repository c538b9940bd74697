package unnamed;

import com.cyvevel.sync1.auth.AccountActivity;

/**
 * Starts one login-status check for a QR session.
 */
public final class LoginStartTask implements Runnable {
    public final AccountActivity activity;
    public final int generation;
    public final int requestId;
    public final String sessionId;

    public LoginStartTask(AccountActivity accountActivity, int i, String str, int i2) {
        this.activity = accountActivity;
        this.requestId = i;
        this.sessionId = str;
        this.generation = i2;
    }

    @Override
    public final void run() {
        AccountActivity accountActivity = this.activity;
        // Runs only while polling and only for the current generation; older tasks do nothing.
        if (accountActivity.polling && this.requestId == accountActivity.generation) {
            AuthRepository authRepository = accountActivity.repository;
            if (authRepository != null) {
                // The generation value goes to the callback, which uses it as the retry delay
                // after a failure.
                LoginStatusCallback loginStatusCallback = new LoginStatusCallback(accountActivity, this.requestId, this.generation);
                String str = this.sessionId;
                str.getClass();
                authRepository.execute(loginStatusCallback, new TaskCallback(authRepository, str, 1));
                return;
            }
            // The repository must be set before polling starts; otherwise this throws.
            AtomicHelper.throwUninitialized("repository");
            throw null;
        }
    }
}
