package unnamed;

import org.json.JSONObject;

/**
 * Receives a JSON reply or the error that replaced it, on the main thread.
 */
public interface JsonCallback {
    /**
     * Called on the main thread, so it may touch views.
     */
    void onResult(JSONObject data, Exception error);
}
