/*
 * Holds what is needed to read one named asset and to report results through an executor. The
 * constructor picks sdkKey from Numbers by API level: 27, 28 to 30 and 31 to 33 each map to one
 * table, and any other level leaves it null. openAssetFd returns a stream over the asset's file
 * descriptor, and dispatch posts a ResultDelivery that carries a code and a payload to the
 * executor.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public byte[] cachedKey;
    public CallbackSlot[] callbackSlots;
    public final Callback compressionListener;
    public final Executor executor;
    public boolean opened = false;
    public final File file;
    public final String assetName;
    public final byte[] sdkKey;

    public AssetFileLoader(AssetManager assetManager, Executor executor, Callback callback, String str, File file) {
        this.executor = executor;
        this.compressionListener = callback;
        this.assetName = str;
        this.file = file;
        byte[] bArr = null;
        int i = Build.VERSION.SDK_INT;
        if (i <= 33) {
            switch (i) {
                case 27:
                    bArr = Numbers.VERSION_O_MR1;
                    break;
                case 28:
                case 29:
                case 30:
                    bArr = Numbers.VERSION_P;
                    break;
                case 31:
                case 32:
                case 33:
                    bArr = Numbers.VERSION_S;
                    break;
            }
        }
        this.sdkKey = bArr;
    }

    public final FileInputStream openAssetFd(AssetManager assetManager, String str) throws IOException {
        try {
            return assetManager.openFd(str).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // openFd fails for assets stored compressed, and only then is the listener told; any
            // missing asset yields null instead of an exception.
            if (message != null && message.contains("compressed")) {
                this.compressionListener.onComplete();
            }
            return null;
        }
    }

    public final void dispatch(int i, Serializable serializable) {
        this.executor.execute(new ResultDelivery(this, i, serializable));
    }
}
