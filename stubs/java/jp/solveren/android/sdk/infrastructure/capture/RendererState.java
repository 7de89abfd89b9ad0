// Stand-in aid: reads back the state that the renderer stand-in (stubs/native/sdkrenderer.c) keeps, so that a run or a test can show it.
package jp.solveren.android.sdk.infrastructure.capture;

import jp.solveren.android.sdk.infrastructure.NativeUtil;

public final class RendererState {
    private RendererState() {
    }

    /**
     * One line of "name=value" pairs, e.g. "started=1 ... cameraPreview=off menuPreview=160x90@1,2".
     */
    public static String describe() {
        NativeUtil.ensureLoaded();
        return native_describe();
    }

    private static native String native_describe();
}
