package unnamed;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Kind 0 (AccountProvider) sets the flag when the result is no Failure and counts the latch down;
 * kind 1 is a Task that polls a ticket's status, saving the session an authenticated reply
 * carries; kind 3 hands a quiet sign-in's DeviceCode to the sibling apps, or ends the sign-in on a
 * Failure.
 */
public final class TaskCallback implements ResultHandler, Task {
    /**
     * Decides which constructor's fields are in use, since target and payload change meaning with
     * it.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskCallback(MutableFlag flag, CountDownLatch latch, int kind) {
        this.kind = kind;
        this.target = flag;
        this.payload = latch;
    }

    public TaskCallback(AuthRepository repository, String ticket, int kind) {
        this.kind = kind;
        this.target = repository;
        this.payload = ticket;
    }

    public TaskCallback(Context context, AuthRepository repository, int kind) {
        this.kind = kind;
        this.target = context;
        this.payload = repository;
    }

    @Override
    public final Object call() {
        try {
            AuthRepository repository = (AuthRepository) target;
            // Valid only after the repository-and-ticket constructor, because target must be an
            // AuthRepository. Request 5 asks for the ticket's status.
            JSONObject reply = repository.apiClient.request(5, repository.withDevice(new JSONObject().put("ticket", payload)));
            String status = reply.optString("status");
            JSONObject session = reply.optJSONObject("session");
            // poll_interval defaults to 2 and expires_in to 0. A session is parsed and saved only
            // when the status is authenticated and the reply carries one; otherwise the session
            // slot is null.
            return new ApiStatus(status, reply.optInt("expires_in"), reply.optInt("poll_interval", 2),
                    "authenticated".equals(status) && session != null ? repository.parseSession(session, "", null) : null);
        } catch (Throwable throwable) {
            // Checked exceptions from the request are rethrown as they are.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final Object onResult(Object obj) {
        // obj must be a Result, whose value is either a Failure or the task's output.
        Object value = ((Result) obj).value;
        // Kind 0 sets the flag before counting down, so a thread released by await already sees
        // it.
        if (kind == 0) {
            ((MutableFlag) target).value = !(value instanceof Failure);
            ((CountDownLatch) payload).countDown();
        } else if (value instanceof Failure) {
            // Any other kind that fails ends the quiet sign-in: ready is cleared first, then the
            // queued actions go to the main thread.
            SignInQueue.ready = false;
            SignInQueue.INSTANCE.flush();
        } else {
            AuthRepository repository = (AuthRepository) payload;
            // On success the DeviceCode is passed to the sibling apps on the repository's
            // executor, off this thread.
            repository.executor.execute(new TaskRunner((Context) target, (DeviceCode) value, repository));
        }
        // Result handlers return Unit.INSTANCE as their empty value.
        return Unit.INSTANCE;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
