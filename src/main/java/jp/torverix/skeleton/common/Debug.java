/*
 * Thin wrappers over android.util.Log that accept any object as the tag and use its toString, so a
 * null tag throws NullPointerException.
 */
package jp.torverix.skeleton.common;

import android.util.Log;

public class Debug {
    public static void i(Object tag, String msg) {
        Log.i(tag.toString(), msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag.toString(), msg);
    }

    public static void w(Object tag, String msg) {
        Log.w(tag.toString(), msg);
    }

    public static void d(Object tag, String msg) {
        Log.d(tag.toString(), msg);
    }
}
