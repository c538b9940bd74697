/*
 * Runs one poll step for a login QR session. Only while AccountActivity is still polling and
 * requestId equals its current generation does it ask the repository to run a status request for
 * sessionId, with the reply going to a LoginStatusCallback. A missing repository is reported as
 * uninitialized.
 */
package unnamed;

import com.cyvevel.sync1.auth.AccountActivity;

public final class LoginStartTask implements Runnable {
    public final AccountActivity activity;
    /**
     * Passed on to LoginStatusCallback, which uses it, capped at 8, as the next poll interval
     * after a failed request.
     */
    public final int generation;
    public final int requestId;
    public final String sessionId;

    public LoginStartTask(AccountActivity activity, int requestId, String sessionId, int generation) {
        this.activity = activity;
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.generation = generation;
    }

    @Override
    public final void run() {
        if (activity.polling && this.requestId == activity.generation) {
            AuthRepository authRepository = activity.repository;
            if (authRepository != null) {
                LoginStatusCallback loginStatusCallback = new LoginStatusCallback(activity, this.requestId, this.generation);
                authRepository.execute(loginStatusCallback, new TaskCallback(authRepository, sessionId, 1));
                return;
            }
            AtomicHelper.throwUninitialized("repository");
            throw null;
        }
    }
}
