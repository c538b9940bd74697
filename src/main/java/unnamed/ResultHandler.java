package unnamed;

/**
 * Receives an untyped result; the handlers here cast it to Outcome and return Done.INSTANCE.
 */
public interface ResultHandler {
    Object onResult(Object obj);
}
