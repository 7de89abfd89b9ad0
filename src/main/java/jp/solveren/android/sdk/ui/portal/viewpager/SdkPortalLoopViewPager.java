package jp.solveren.android.sdk.ui.portal.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import jp.solveren.android.sdk.android_support.v4.view.ViewPager;

/**
 * 番組ポータルのページを切り替えるViewPager。
 */
public final class SdkPortalLoopViewPager extends ViewPager {

    public SdkPortalLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
