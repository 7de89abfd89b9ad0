/*
 * Wraps the private SharedPreferences file chosen by a Type, so each type keeps its keys in its
 * own file. Reads go through getBoolean. Writes go through the returned Editor, which the caller
 * must commit or apply.
 */
package jp.solveren.android.sdk.domain.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDKの設定値。種類ごとに別のファイルに保存する。
 */
public final class SdkPreferences {

    /**
     * 設定の種類。
     */
    public enum Type {
        LIVE_WALKTHROUGH("sdk_live_walkthrough");

        final String fileName;

        Type(String fileName) {
            this.fileName = fileName;
        }
    }

    private final SharedPreferences preferences;

    public SdkPreferences(Context context, Type type) {
        // MODE_PRIVATE limits the file to this app.
        this.preferences = context.getSharedPreferences(type.fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
