/* Stand-in for the SDK's native renderer (libsdkrenderer), behind ScreenGrabberService's native methods. */
/*
 * The real renderer draws the game's screen and the camera previews with GL. This stand-in keeps
 * the state the calls set and fills each CapturedFrame from it: the capture rectangle of a plain
 * screen (red and green follow the screen's x and y) lands in the display rectangle, turned and
 * flipped as the region says, black around it; the camera preview, when started, shows the last
 * camera frame's luminance at the thumbnail. The menu preview is kept only (it is drawn outside the
 * capture). RendererState.describe() reads the state back for a run or a test.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SIZE 4096 /* the largest texture side the renderer uses */

struct camera_frame {
    int available, type, preview_type, width, height, position;
    float scale, v_align, h_align, v_offset, h_offset;
    int scroll[4]; /* left, top, width, height in the camera frame; width or height 0: all */
    unsigned char *luma;
};

static struct {
    int initialized, camera_width, camera_height, started, rendering;
    unsigned int frames;
    int fps, capture_width, capture_height, thumb_width, thumb_height, menu_width, menu_height;
    int capture_rect[4], display_rect[4]; /* left, top, width, height */
    int orientation, empty, mirrored, flip_x, flip_y;
    int camera_preview; /* the camera id, or -1 */
    int menu_preview, menu[4]; /* width, height, horizontal and vertical align */
    struct camera_frame camera;
} r = { .camera_preview = -1 };

static int usable(int width, int height) {
    return width > 0 && height > 0 && width <= MAX_SIZE && height <= MAX_SIZE;
}

#define FN(name) Java_jp_solveren_android_sdk_infrastructure_capture_ScreenGrabberService_native_1##name

JNIEXPORT jboolean JNICALL FN(initialize)(JNIEnv *env, jclass cls, jint width, jint height) {
    if (!usable(width, height))
        return JNI_FALSE;
    r.initialized = 1;
    r.camera_width = width;
    r.camera_height = height;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(start)(JNIEnv *env, jclass cls) {
    if (r.initialized) {
        r.started = 1;
        r.frames = 0;
    }
}

JNIEXPORT void JNICALL FN(stop)(JNIEnv *env, jclass cls) {
    r.started = 0;
    r.rendering = 0;
}

JNIEXPORT void JNICALL FN(finalize)(JNIEnv *env, jclass cls) {
    free(r.camera.luma);
    memset(&r, 0, sizeof r);
    r.camera_preview = -1;
}

JNIEXPORT void JNICALL FN(updateCaptureParameters)(JNIEnv *env, jclass cls,
        jint fps, jint captureWidth, jint captureHeight, jint thumbWidth, jint thumbHeight,
        jint menuWidth, jint menuHeight,
        jint captureLeft, jint captureTop, jint captureW, jint captureH,
        jint displayLeft, jint displayTop, jint displayW, jint displayH,
        jint orientation, jboolean isEmpty, jboolean isMirrored, jboolean isFlipX, jboolean isFlipY) {
    if (!usable(captureWidth, captureHeight))
        return; /* refused: the parameters before stay */
    r.fps = fps;
    r.capture_width = captureWidth;
    r.capture_height = captureHeight;
    r.thumb_width = thumbWidth;
    r.thumb_height = thumbHeight;
    r.menu_width = menuWidth;
    r.menu_height = menuHeight;
    int c[4] = { captureLeft, captureTop, captureW, captureH }, d[4] = { displayLeft, displayTop, displayW, displayH };
    memcpy(r.capture_rect, c, sizeof c);
    memcpy(r.display_rect, d, sizeof d);
    r.orientation = ((orientation % 360) + 360) % 360;
    r.empty = isEmpty;
    r.mirrored = isMirrored;
    r.flip_x = isFlipX;
    r.flip_y = isFlipY;
}

JNIEXPORT void JNICALL FN(startCameraPreviewRendering)(JNIEnv *env, jclass cls, jint cameraId) {
    r.camera_preview = cameraId;
}

JNIEXPORT void JNICALL FN(startCameraPreviewRenderingForMenu)(JNIEnv *env, jclass cls,
        jint width, jint height, jint horizontalAlign, jint verticalAlign) {
    int m[4] = { width, height, horizontalAlign, verticalAlign };
    memcpy(r.menu, m, sizeof m);
    r.menu_preview = 1;
}

JNIEXPORT void JNICALL FN(stopCameraPreviewRendering)(JNIEnv *env, jclass cls) {
    r.camera_preview = -1;
}

JNIEXPORT void JNICALL FN(stopCameraPreviewRenderingForMenu)(JNIEnv *env, jclass cls) {
    r.menu_preview = 0;
}

/* Keeps the frame's luminance (the first width x height bytes of NV21 and YV12 alike). */
static void keep_camera_frame(JNIEnv *env, jboolean available, jint type, jint previewType, jbyteArray buffer,
        jint width, jint height, jint position, jfloat scale, jfloat vAlign, jfloat hAlign, jfloat vOffset,
        jfloat hOffset, jint scrollLeft, jint scrollTop, jint scrollWidth, jint scrollHeight) {
    struct camera_frame *c = &r.camera;
    int same = available && c->available && position >= 0 && position == c->position && width == c->width && height == c->height;
    c->type = type;
    c->preview_type = previewType;
    c->scale = scale;
    c->v_align = vAlign;
    c->h_align = hAlign;
    c->v_offset = vOffset;
    c->h_offset = hOffset;
    int s[4] = { scrollLeft, scrollTop, scrollWidth, scrollHeight };
    memcpy(c->scroll, s, sizeof s);
    if (same)
        return; /* the renderer has this frame already */
    c->available = 0;
    if (!available || buffer == NULL || !usable(width, height)
            || (*env)->GetArrayLength(env, buffer) < width * height)
        return;
    free(c->luma);
    c->luma = malloc((size_t) width * height);
    (*env)->GetByteArrayRegion(env, buffer, 0, width * height, (jbyte *) c->luma);
    c->width = width;
    c->height = height;
    c->position = position;
    c->available = 1;
}

JNIEXPORT void JNICALL FN(setCameraFrame)(JNIEnv *env, jclass cls, jboolean isAvailable, jint cameraType,
        jint previewType, jbyteArray buffer, jint cameraWidth, jint cameraHeight, jfloat captureScale,
        jfloat vAlign, jfloat hAlign, jfloat vOffset, jint scrollLeft, jint scrollTop, jint scrollWidth, jint scrollHeight) {
    keep_camera_frame(env, isAvailable, cameraType, previewType, buffer, cameraWidth, cameraHeight, -1,
            captureScale, vAlign, hAlign, vOffset, 0, scrollLeft, scrollTop, scrollWidth, scrollHeight);
}

JNIEXPORT void JNICALL FN(setCameraFrameWithPosition)(JNIEnv *env, jclass cls, jboolean isAvailable,
        jint cameraType, jint previewType, jbyteArray buffer, jint position, jfloat captureScale,
        jfloat vAlign, jfloat hAlign, jfloat vOffset, jfloat hOffset,
        jint scrollLeft, jint scrollTop, jint scrollWidth, jint scrollHeight) {
    keep_camera_frame(env, isAvailable, cameraType, previewType, buffer, r.camera_width, r.camera_height, position,
            captureScale, vAlign, hAlign, vOffset, hOffset, scrollLeft, scrollTop, scrollWidth, scrollHeight);
}

/* Returns the number of the frame now rendered, from 1, or 0 when the capture is not started. */
JNIEXPORT jint JNICALL FN(beforeRender)(JNIEnv *env, jclass cls) {
    if (!r.started)
        return 0;
    r.rendering = 1;
    return (jint) ++r.frames;
}

static void draw_screen(unsigned char *px) {
    int *d = r.display_rect, *c = r.capture_rect;
    for (int y = d[1] < 0 ? 0 : d[1]; y < d[1] + d[3] && y < r.capture_height; y++) {
        for (int x = d[0] < 0 ? 0 : d[0]; x < d[0] + d[2] && x < r.capture_width; x++) {
            float u = (x - d[0] + 0.5f) / d[2], v = (y - d[1] + 0.5f) / d[3], t;
            if (r.flip_x) u = 1 - u;
            if (r.flip_y) v = 1 - v;
            switch (r.orientation) {
            case 90: t = u; u = v; v = 1 - t; break;
            case 180: u = 1 - u; v = 1 - v; break;
            case 270: t = u; u = 1 - v; v = t; break;
            }
            unsigned char *p = px + ((size_t) y * r.capture_width + x) * 4;
            p[0] = (int) (c[0] + u * c[2]) & 0xff;
            p[1] = (int) (c[1] + v * c[3]) & 0xff;
            p[2] = 0x40;
        }
    }
}

static void draw_camera(unsigned char *px) {
    struct camera_frame *c = &r.camera;
    float scale = c->scale > 0 ? c->scale : 1;
    int tw = (int) (r.thumb_width * scale), th = (int) (r.thumb_height * scale);
    int sx = c->scroll[0] < 0 ? 0 : c->scroll[0], sy = c->scroll[1] < 0 ? 0 : c->scroll[1];
    int sw = c->scroll[2] > 0 ? c->scroll[2] : c->width, sh = c->scroll[3] > 0 ? c->scroll[3] : c->height;
    if (sx + sw > c->width) sw = c->width - sx;
    if (sy + sh > c->height) sh = c->height - sy;
    if (tw <= 0 || th <= 0 || sw <= 0 || sh <= 0)
        return;
    /* Align 0 puts the thumbnail at the left or top, 1 at the right or bottom; offsets are pixels. */
    int left = (int) ((r.capture_width - tw) * c->h_align + c->h_offset);
    int top = (int) ((r.capture_height - th) * c->v_align + c->v_offset);
    for (int j = 0; j < th; j++) {
        for (int i = 0; i < tw; i++) {
            int x = left + i, y = top + j;
            if (x < 0 || y < 0 || x >= r.capture_width || y >= r.capture_height)
                continue;
            int ci = (r.mirrored ? tw - 1 - i : i) * sw / tw;
            unsigned char l = c->luma[(size_t) (sy + j * sh / th) * c->width + sx + ci];
            unsigned char *p = px + ((size_t) y * r.capture_width + x) * 4;
            p[0] = p[1] = p[2] = l;
        }
    }
}

/* Fills the frame rendered since beforeRender; no frame unless the capture is started. */
JNIEXPORT jboolean JNICALL FN(afterRender)(JNIEnv *env, jclass cls, jobject slot) {
    if (!r.started || !r.rendering || !usable(r.capture_width, r.capture_height))
        return JNI_FALSE;
    r.rendering = 0;
    size_t size = (size_t) r.capture_width * r.capture_height * 4;
    unsigned char *px = calloc(size, 1);
    if (px == NULL)
        return JNI_FALSE;
    for (size_t i = 3; i < size; i += 4)
        px[i] = 0xff;
    draw_screen(px);
    if (r.camera_preview >= 0 && r.camera.available)
        draw_camera(px);
    jbyteArray data = (*env)->NewByteArray(env, (jsize) size);
    if (data != NULL)
        (*env)->SetByteArrayRegion(env, data, 0, (jsize) size, (jbyte *) px);
    free(px);
    if (data == NULL)
        return JNI_FALSE;

    jclass frameClass = (*env)->GetObjectClass(env, slot);
    jobject buffer = (*env)->GetObjectField(env, slot, (*env)->GetFieldID(env, frameClass,
            "buffer", "Ljp/solveren/android/sdk/infrastructure/capture/CapturedFrame$Buffer;"));
    jclass bufferClass = (*env)->GetObjectClass(env, buffer);
    (*env)->SetObjectField(env, buffer, (*env)->GetFieldID(env, bufferClass, "data", "[B"), data);
    (*env)->SetIntField(env, slot, (*env)->GetFieldID(env, frameClass, "width", "I"), r.capture_width);
    (*env)->SetIntField(env, slot, (*env)->GetFieldID(env, frameClass, "height", "I"), r.capture_height);
    (*env)->SetLongField(env, slot, (*env)->GetFieldID(env, frameClass, "timestamp", "J"),
            r.fps > 0 ? (jlong) (r.frames - 1) * 1000 / r.fps : 0);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_jp_solveren_android_sdk_infrastructure_capture_RendererState_native_1describe(
        JNIEnv *env, jclass cls) {
    char s[512], camera[32] = "off", menu[48] = "off", frame[48] = "none";
    if (r.camera_preview >= 0)
        snprintf(camera, sizeof camera, "%d", r.camera_preview);
    if (r.menu_preview)
        snprintf(menu, sizeof menu, "%dx%d@%d,%d", r.menu[0], r.menu[1], r.menu[2], r.menu[3]);
    if (r.camera.available)
        snprintf(frame, sizeof frame, "%dx%d#%d/type%d", r.camera.width, r.camera.height, r.camera.position, r.camera.type);
    snprintf(s, sizeof s, "initialized=%d camera=%dx%d started=%d frames=%u fps=%d capture=%dx%d thumb=%dx%d"
            " menu=%dx%d captureRect=%d,%d,%d,%d displayRect=%d,%d,%d,%d orientation=%d empty=%d"
            " cameraPreview=%s menuPreview=%s cameraFrame=%s",
            r.initialized, r.camera_width, r.camera_height, r.started, r.frames, r.fps, r.capture_width,
            r.capture_height, r.thumb_width, r.thumb_height, r.menu_width, r.menu_height,
            r.capture_rect[0], r.capture_rect[1], r.capture_rect[2], r.capture_rect[3], r.display_rect[0],
            r.display_rect[1], r.display_rect[2], r.display_rect[3], r.orientation, r.empty, camera, menu, frame);
    return (*env)->NewStringUTF(env, s);
}
