/*
 * Single-method callback for dismissing a header.
 */
package jp.solveren.android.sdk.ui.header;

public interface HeaderDismissListener {
    void dismiss();
}
