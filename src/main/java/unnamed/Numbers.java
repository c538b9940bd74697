package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Shared static helpers: window and page setup, text size, number bounds, parsing and the
 * profile writer.
 */
public abstract class Numbers {
    /**
     * Shared zero-length arrays, so empty collections need not allocate their own.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * An opaque colour, with alpha FF. showPage also uses it for the page root.
     */
    public static final int BACKGROUND = 0xFF070A0A;

    protected Numbers(Object unused) {
    }

    /**
     * Full screen on the dark background: content draws behind the hidden system bars and into
     * the short-edge cutout, and a swipe shows the bars for a moment.
     */
    public static void setEdgeToEdge(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setBackgroundColor(BACKGROUND);
        // The short-edge cutout mode exists from API 28. Older devices keep the default.
        if (Build.VERSION.SDK_INT >= 28) {
            CutoutUtils.setShortEdgeCutout(window.getAttributes());
        }
        // getInsetsController exists only from API 30. Below that, the system bars are left as
        // they are.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsHelper.disableFitSystemWindows(window);
            WindowInsetsController controller = window.getInsetsController();
            // When there is no controller, the bars stay visible.
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                WindowInsetsHelper.setTransientBarsBehavior(controller);
            }
        }
    }

    /**
     * Shows the panel as the whole screen inside a ScrollView and returns that ScrollView. The
     * page is padded by the keyboard's height while the keyboard is up.
     */
    public static ScrollView showPage(Activity activity, View panel) {
        // 12 dp in pixels. For example, this is 36 px at density 3.
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding * 2);
        ScrollView scrollView = new ScrollView(activity);
        // Stretches a panel shorter than the screen to the full height.
        scrollView.setFillViewport(true);
        // Full width, and the panel's own height (MATCH_PARENT, WRAP_CONTENT).
        scrollView.addView(panel, new FrameLayout.LayoutParams(-1, -2));
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(BACKGROUND);
        root.addView(scrollView, new FrameLayout.LayoutParams(-1, -1));
        // From API 30 the keyboard's height comes from WindowInsets. Older devices use a layout
        // listener instead.
        if (Build.VERSION.SDK_INT >= 30) {
            root.setOnApplyWindowInsetsListener(new ImeInsetsListener());
        } else {
            root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardInsetListener(root, new Rect()));
        }
        activity.setContentView(root);
        return scrollView;
    }

    public static void setTextSp(TextView view, int sp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Removes the font's extra top and bottom padding, so the text takes only its line height.
        view.setIncludeFontPadding(false);
    }

    /** Returns value, or max when value is larger. */
    public static int coerceAtMost(int value, int max) {
        return Math.min(value, max);
    }

    /**
     * Reads a user as UserProfile.toJson writes it; a missing avatar or e-mail stays null.
     */
    public static UserProfile parseUser(JSONObject json) throws org.json.JSONException {
        // username is required and throws when absent. display_name falls back to it.
        String username = json.getString("username");
        return new UserProfile(json.getLong("user_id"), username, json.optString("display_name", username),
                json.isNull("avatar_url") ? null : json.getString("avatar_url"),
                json.isNull("email_masked") ? null : json.getString("email_masked"),
                json.optBoolean("email_verified"));
    }

    /**
     * Binary search over the first size entries of a sorted array. A miss returns the insertion
     * point as ~index.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int low = 0;
        // size 0 skips the loop and returns ~0, which is -1.
        int high = size - 1;
        while (low <= high) {
            // >>> 1 halves the sum as unsigned, so mid stays right even if low + high overflows
            // int.
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else if (midValue > value) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // ~low is negative for every miss, including insertion at 0. For example, searching {1, 3,
        // 7} for 5 gives ~2, which is -3.
        return ~low;
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read blocks until at least one byte arrives or returns -1 at the end, so the loop
            // stops only at the end.
            for (int count; (count = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            // All bytes are joined before decoding, so a character split across two reads decodes
            // whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A copy of the extras that can unparcel this app's classes, so removing keys leaves the
     * original untouched.
     */
    public static Bundle prepareBundle(Bundle extras) {
        // The copy is shallow. Nested objects stay shared with the original.
        Bundle copy = new Bundle(extras);
        // Without the app's loader, unparcelling the app's own Parcelable classes can fail.
        copy.setClassLoader(Numbers.class.getClassLoader());
        return copy;
    }

    /**
     * Profile format keys: the header, "pro" and a version tag, that a profile must start with to
     * be read by devices of these API levels. AssetFileLoader picks one per API level.
     */
    public static final byte[] VERSION_O_MR1 = {'p', 'r', 'o', 0, '0', '0', '9', 0};
    public static final byte[] VERSION_P = {'p', 'r', 'o', 0, '0', '1', '0', 0};
    public static final byte[] VERSION_S = {'p', 'r', 'o', 0, '0', '1', '5', 0};

    /** Logs the profile writer's events. onComplete is only called for a compressed asset. */
    public static final Callback DEFAULT_DIAGNOSTICS = new Callback() {
        @Override
        public void onComplete() {
            Log.w("ProfileWriter", "profile asset is stored compressed and can't be opened");
        }

        @Override
        public void onEvent(int code, Object payload) {
            String message = "profile event " + code + (payload != null ? ": " + payload : "");
            // Event 6 is a failure, so it is logged as a warning. Every other event is logged at
            // debug level.
            if (code == 6) {
                Log.w("ProfileWriter", message);
            } else {
                Log.d("ProfileWriter", message);
            }
        }
    };

    /**
     * Copies the packaged profile asset to the app's current ART profile. Each outcome is one
     * event, delivered through the executor: 1 written, 2 already written, 3 no key for this API
     * level (payload SDK_INT), 4 asset missing or compressed, 5 asset not in this level's format,
     * 6 failed (payload the exception).
     */
    public static void writeProfile(Context context, Executor executor, Callback diagnostics, boolean force) {
        // The app's current ART profile for user 0.
        File profile = new File("/data/misc/profiles/cur/0/" + context.getPackageName(), "primary.prof");
        AssetFileLoader loader = new AssetFileLoader(context.getAssets(), executor, diagnostics, "dexopt/baseline.prof", profile);
        // Without a key for this level, there is no format to check the asset against, so nothing
        // is read.
        if (loader.sdkKey == null) {
            loader.dispatch(3, Build.VERSION.SDK_INT);
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        try {
            // PackageInfoUtil uses the flags overload, which only exists from API 33.
            info = Build.VERSION.SDK_INT >= 33 ? PackageInfoUtil.getPackageInfo(packageManager, context) : packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            loader.dispatch(6, e);
            return;
        }
        installProfile(loader, context.getAssets(), new File(context.getFilesDir(), "profile_written"), info, force);
    }

    /**
     * Reads the asset into the loader, then writes it to loader.file unless the marker shows that
     * this API level, app version, install and profile size were already written. The loader
     * must have an sdkKey.
     */
    static void installProfile(AssetFileLoader loader, AssetManager assets, File marker, PackageInfo info, boolean force) {
        try {
            // Null when the asset is missing or stored compressed.
            FileInputStream in = loader.openAssetFd(assets, loader.assetName);
            if (in == null) {
                loader.dispatch(4, null);
                return;
            }
            // The asset's own key goes to cachedKey and the rest to callbackSlots, chunk by chunk.
            ArrayList<CallbackSlot> slots = new ArrayList<>();
            // size counts the key and every chunk. For example, an 8-byte key and a 20000-byte
            // body give 20008.
            long size = loader.sdkKey.length;
            try {
                loader.cachedKey = new byte[loader.sdkKey.length];
                // readFully throws EOFException when the asset is shorter than the key, which is
                // reported as event 6.
                new DataInputStream(in).readFully(loader.cachedKey);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    slots.add(new CallbackSlot(buffer, length));
                    size += length;
                    // A fresh buffer each time, because every slot keeps the buffer it was given.
                    buffer = new byte[8192];
                }
            } finally {
                // The stream is closed even when a read fails.
                in.close();
            }
            loader.callbackSlots = slots.toArray(new CallbackSlot[0]);
            loader.opened = true;
            // Nothing is converted, so an asset in another format is not written.
            if (!Arrays.equals(loader.cachedKey, loader.sdkKey)) {
                loader.dispatch(5, null);
                return;
            }
            // A change in API level, app version, last update time or profile size makes the
            // marker stale.
            FileHeader header = new FileHeader(Build.VERSION.SDK_INT, info.versionCode, info.lastUpdateTime, size);
            if (!force && marker.isFile()) {
                try {
                    if (header.equals(FileHeader.read(marker))) {
                        loader.dispatch(2, null);
                        return;
                    }
                } catch (IOException e) {
                    // An unreadable marker counts as not written, and is replaced below.
                }
            }
            // If writing fails, event 6 is dispatched and the marker is left as it was.
            FileOutputStream out = new FileOutputStream(loader.file);
            try {
                // The key goes first, since a profile must start with it.
                out.write(loader.cachedKey);
                for (CallbackSlot slot : loader.callbackSlots) {
                    out.write(slot.bytes, 0, slot.length);
                }
            } finally {
                out.close();
            }
            // The marker is written only after the profile, so a failed write is tried again.
            header.write(marker);
            loader.dispatch(1, null);
        } catch (IOException e) {
            loader.dispatch(6, e);
        }
    }
}
