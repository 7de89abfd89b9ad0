/*
 * A click listener that runs onConditionalClick only when the Condition given at construction
 * returns true. onClick is final, so subclasses supply only the action, and the condition is
 * checked anew on each click.
 */
package jp.solveren.android.sdk.ui;

import android.view.View;

/**
 * 条件付きリスナ
 */
public abstract class ConditionalClickListener implements View.OnClickListener {
    private final Condition condition;

    public ConditionalClickListener(final Condition condition) {
        this.condition = condition;
    }

    protected abstract void onConditionalClick();

    @Override
    public final void onClick(View v) {
        if (condition.check()) {
            onConditionalClick();
        }
    }

    /**
     * クリックして良いかどうかのチェック
     */
    public interface Condition {
        /**
         * クリックして良いかどうかの確認
         *
         * @return onConditionalClickの実行をする場合true、しない場合falseを返す
         */
        boolean check();
    }
}
