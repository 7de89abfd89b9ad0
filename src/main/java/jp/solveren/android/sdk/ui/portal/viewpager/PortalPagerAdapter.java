/*
 * Serves a fixed list of views as pager pages. The page at each position is the view at that
 * index, and the view itself is the page object, so isViewFromObject is a plain identity check.
 */
package jp.solveren.android.sdk.ui.portal.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 決まったViewのリストをページとして表示するアダプター。
 */
public final class PortalPagerAdapter extends PagerAdapter {

    /**
     * Kept as given and not copied, so changing the list changes what getCount and instantiateItem
     * see.
     */
    private final List<View> views;

    public PortalPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = views.get(position);
        // In a looping pager the page may still stand in another lap: it leaves there first.
        container.removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
