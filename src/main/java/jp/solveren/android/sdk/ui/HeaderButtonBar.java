/*
 * Tracks the enabled header buttons in an EnumSet and tells an optional listener only on real
 * changes. Enabling a button that is already enabled, or disabling one that is already disabled,
 * fires nothing. CREATE_PUBLISH and RESUME_PUBLISH exclude each other.
 */
package jp.solveren.android.sdk.ui;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.EnumSet;

public abstract class HeaderButtonBar extends FrameLayout {
    /**
     * Starts with no button enabled.
     */
    private EnumSet<HeaderButton> enabledButtons = EnumSet.noneOf(HeaderButton.class);
    private HeaderButtonListener listener;

    public HeaderButtonBar(final Context context) {
        super(context);
    }

    public final boolean isHeaderButtonEnabled(final HeaderButton button) {
        return enabledButtons.contains(button);
    }

    public void setHeaderButtonChangeListener(final HeaderButtonListener listener) {
        this.listener = listener;
    }

    public void setHeaderButtonDisabled(final HeaderButton button) {
        if (enabledButtons.contains(button)) {
            enabledButtons.remove(button);

            if (listener != null) {
                listener.onHeaderButtonDisabled(button);
            }
        }
    }

    public void setHeaderButtonEnabled(final HeaderButton button) {
        if (!enabledButtons.contains(button)) {
            enabledButtons.add(button);

            // 新規投稿ボタンと投稿セッション再開ボタンのどちらかが有効になった場合は，もう片方のボタンを無効化する
            if (button == HeaderButton.CREATE_PUBLISH) {
                setHeaderButtonDisabled(HeaderButton.RESUME_PUBLISH);
            } else if (button == HeaderButton.RESUME_PUBLISH) {
                setHeaderButtonDisabled(HeaderButton.CREATE_PUBLISH);
            }

            // Fires after the other publish button was disabled. For example, with RESUME_PUBLISH
            // on, enabling CREATE_PUBLISH reports disabled(RESUME_PUBLISH) first, then
            // enabled(CREATE_PUBLISH).
            if (listener != null) {
                listener.onHeaderButtonEnabled(button);
            }
        }
    }

    public interface HeaderButtonListener {
        void onHeaderButtonEnabled(final HeaderButton button);

        void onHeaderButtonDisabled(final HeaderButton button);
    }

    public enum HeaderButton {
        HOME_AS_UP,
        REFRESH,
        CREATE_PUBLISH,
        RESUME_PUBLISH,
    }
}
