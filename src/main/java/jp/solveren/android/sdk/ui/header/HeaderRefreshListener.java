/*
 * Single-method callback for refreshing a header.
 */
package jp.solveren.android.sdk.ui.header;

public interface HeaderRefreshListener {
    void refresh();
}
