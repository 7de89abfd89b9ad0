/*
 * Keeps the page indicator in step with the pager and reloads each page when it becomes selected,
 * whether by a swipe or by a tab switch made in code. position indexes the view list directly, so
 * the list must match the pager's pages in order and size.
 */
package jp.solveren.android.sdk.ui.portal;

import java.util.List;

import android.support.v4.view.ViewPager;

/**
 * ページ切替のイベントリスナー
 */
final class ProgramsPageChangeListener implements ViewPager.OnPageChangeListener {

    final ProgramsPortalView mParent;

    final SdkPortalProgramsViewPagerIndicator mIndicator;

    final List mViewList;

    ProgramsPageChangeListener(ProgramsPortalView parent,
                               SdkPortalProgramsViewPagerIndicator indicator, List viewList) {
        this.mParent = parent;
        this.mIndicator = indicator;
        this.mViewList = viewList;
    }

    /**
     * Scroll progress is ignored; only the final selection matters here.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        mIndicator.setCurrentPage(position);

        // ユーザーがスクロールした時もリロードする
        if (mViewList.get(position) instanceof ReloadablePage) {
            ((ReloadablePage) mViewList.get(position)).reload();
        }
    }

    /**
     * Scroll-state changes need no handling.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
