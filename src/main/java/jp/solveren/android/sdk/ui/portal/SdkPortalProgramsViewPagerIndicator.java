/*
 * A row of dot views. setPageCount rebuilds the row with one dot per page. setCurrentPage marks
 * the dot at the given index as selected and all others as unselected, so the dot drawable can
 * show which page is current.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.solveren.android.sdk.R;

/**
 * 番組ポータルのページ位置を示す点の列。
 */
public final class SdkPortalProgramsViewPagerIndicator extends LinearLayout {

    public SdkPortalProgramsViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        removeAllViews();
        // Each dot is 8 density-independent units square, with half that as margin on each side.
        // At density 2.0, that is 16 px dots with 8 px margins.
        final int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final View dot = new View(getContext());
            final LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.sdk_indicator_dot);
            addView(dot);
        }
    }

    public void setCurrentPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            // A page index outside 0 to count minus 1 leaves every dot unselected.
            getChildAt(i).setSelected(i == page);
        }
    }
}
