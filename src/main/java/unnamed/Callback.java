/*
 * A listener with a completion hook and coded events that each carry a payload.
 */
package unnamed;

public interface Callback {

    void onComplete();

    void onEvent(int code, Object payload);

}
