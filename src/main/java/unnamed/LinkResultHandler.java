package unnamed;

/**
 * Ends the quiet sign-in once the linked ticket's status is back (a session, if any, is already
 * saved) and runs the queued actions.
 */
public final class LinkResultHandler implements ResultHandler {
    @Override
    public final Object onResult(Object obj) {
        // Cleared before flush runs the queued actions.
        SignInQueue.ready = false;
        SignInQueue.INSTANCE.flush();
        return Unit.INSTANCE;
    }
}
