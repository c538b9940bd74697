package unnamed;

import java.io.Serializable;

/**
 * One event of an AssetFileLoader, run on the loader's executor. It hands the code and data to the
 * loader's Callback.
 */
public final class ResultDelivery implements Runnable {
    public final AssetFileLoader loader;
    public final int code;
    public final Serializable data;

    public ResultDelivery(AssetFileLoader loader, int code, Serializable data) {
        this.loader = loader;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        // Runs on the loader's executor, so the listener is called on that thread and not the one
        // that made the event.
        loader.compressionListener.onEvent(code, data);
    }
}
