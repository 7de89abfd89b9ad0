package jp.solveren.android.sdk.ui.portal.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 番組ポータルのページを切り替えるViewPager。
 * <p>
 * The pages are laid out lap after lap, so a swipe past the last page shows the first and one
 * before the first shows the last. Callers and the listener see the adapter's own page numbers.
 * </p>
 */
public final class SdkPortalLoopViewPager extends ViewPager {

    // Laps on either side of the start, far more than anyone swipes.
    private static final int LAPS = 1000;

    private PagerAdapter pages;

    public SdkPortalLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        pages = adapter;
        super.setAdapter(new LapsAdapter());
        // The pager starts on page 0 in the middle of the 2 * LAPS laps. With 3 pages that is
        // place 3000 of 6000. The adapter needs at least one page, because the modulo calls throw
        // ArithmeticException on a count of 0.
        super.setCurrentItem(LAPS * adapter.getCount(), false);
    }

    // The place of page n (a page number or a place in any lap) in the lap nearest the current place.
    private int nearest(int n) {
        final int count = pages.getCount();
        // This gives the forward distance to page n, from 0 to count - 1. The + count corrects
        // Java's negative remainder.
        final int ahead = ((n - super.getCurrentItem()) % count + count) % count;
        // More than half a lap ahead means going back is shorter; a tie on an even count goes
        // forward. For example, with 3 pages, place 3000 and n = 2: ahead = 2 > 1, so the result
        // is 2999, one place back.
        return super.getCurrentItem() + (ahead > count / 2 ? ahead - count : ahead);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(nearest(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        // Place 0 is page 0, so the place modulo the count is the adapter's own page number.
        return super.getCurrentItem() % pages.getCount();
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Places are reduced to page numbers before the listener sees them. The offsets
                // pass through as the pager reports them.
                listener.onPageScrolled(position % pages.getCount(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position % pages.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Shows the adapter's pages at every place of every lap. A page stands at one place at a
     * time, so it is only taken down from the place it was last put at.
     */
    private final class LapsAdapter extends PagerAdapter {

        private final SparseIntArray places = new SparseIntArray();

        @Override
        public int getCount() {
            // There are 2 * LAPS laps, so the start place LAPS * count leaves LAPS laps on either
            // side.
            return pages.getCount() * LAPS * 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This records the latest place of the page, replacing any earlier one.
            places.put(position % pages.getCount(), position);
            return pages.instantiateItem(container, position % pages.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page that was put up at a newer place since is left there. Destroying the older
            // place must not remove it from the newer one.
            if (places.get(position % pages.getCount()) == position) {
                pages.destroyItem(container, position % pages.getCount(), object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }
    }
}
