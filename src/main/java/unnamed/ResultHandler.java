package unnamed;

/**
 * Receives an untyped result; the handlers here cast it to Result and return Unit.INSTANCE.
 */
public interface ResultHandler {
    Object onResult(Object obj);
}
