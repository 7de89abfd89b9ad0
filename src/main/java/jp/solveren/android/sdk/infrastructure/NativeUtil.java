package jp.solveren.android.sdk.infrastructure;

/**
 * Loads the SDK's renderer library.
 */
public final class NativeUtil {
    private static boolean loaded = false;

    private NativeUtil() {
    }

    /**
     * Loads the library on the first call; later calls do nothing.
     */
    public static synchronized void ensureLoaded() {
        // Synchronized, so two first callers cannot both load the library.
        if (!loaded) {
            System.loadLibrary("sdkrenderer");
            // Set only after loadLibrary returns, so a load that throws is tried again on the next
            // call.
            loaded = true;
        }
    }
}
