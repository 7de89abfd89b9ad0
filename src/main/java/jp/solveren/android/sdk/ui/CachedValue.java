/*
 * Creates the value on the first getValue, returns that same value afterwards, and logs each
 * creation. Because null means empty, a create() that returns null runs again on every call.
 */
package jp.solveren.android.sdk.ui;

import jp.solveren.android.sdk.infrastructure.Logger;

public abstract class CachedValue<T> {
    private static final String TAG = CachedValue.class.getSimpleName();

    private T value;

    protected abstract T create();

    public final T getValue() {
        if (value == null) {
            Logger.i(TAG, getClass().getSimpleName() + " has been instantiated");
            value = create();
        }

        return value;
    }

    protected boolean isEmpty() {
        return value == null;
    }
}
