/*
 * The root view of the program portal. It inflates a layout holding a looping view pager and a
 * page indicator, builds the featured, community and channel pages in that order, and connects
 * them. The featured page gets a ProgramsPortalListener so its events can update the other two
 * pages and switch tabs. The pager gets a ProgramsPageChangeListener that shares the same view
 * list, and the show*Tab methods select items 0, 1 and 2 of that list.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.ui.portal.viewpager.PortalPagerAdapter;
import jp.solveren.android.sdk.ui.portal.viewpager.SdkPortalLoopViewPager;

/**
 * 番組ポータル画面のViewクラス。
 */
public final class ProgramsPortalView extends FrameLayout {

    private final SdkPortalLoopViewPager pager;

    public ProgramsPortalView(Context context, OAuthRequest request, List<String> programIds) {
        super(context);
        // Inflating into this view makes the layout's children its own, so the findViewById calls
        // below find the indicator and pager.
        inflate(context, R.layout.niconico_sdk_prefix_portal_programs_rootview, this);

        final SdkPortalProgramsViewPagerIndicator indicator =
                (SdkPortalProgramsViewPagerIndicator) findViewById(
                        R.id.niconico_sdk_prefix_portal_programs_rootview_indicator);

        // Both hosts are created before the featured page because its listener needs references to
        // them.
        final CommunityProgramsView communityHost = new CommunityProgramsView(context, request);
        final ChannelProgramsView channelHost = new ChannelProgramsView(context, request);

        final PickupProgramsView pickupPage = new PickupProgramsView(context, request, programIds);
        pickupPage.setOnEventListener(new ProgramsPortalListener(this, channelHost, communityHost));

        // This order sets the page indexes: showSecondTab opens the community page and
        // showThirdTab the channel page.
        final List<View> viewList = new ArrayList<View>();
        viewList.add(pickupPage);
        viewList.add(communityHost);
        viewList.add(channelHost);

        final PortalPagerAdapter adapter = new PortalPagerAdapter(viewList);

        pager = (SdkPortalLoopViewPager) findViewById(
                R.id.niconico_sdk_prefix_portal_programs_rootview_viewpager);

        pager.setAdapter(adapter);
        // The listener indexes this same list by pager position, so both must stay in the same
        // order.
        pager.setOnPageChangeListener(new ProgramsPageChangeListener(this, indicator, viewList));
        // Three views give the indicator three positions.
        indicator.setPageCount(viewList.size());
        indicator.setCurrentPage(0);
    }

    /**
     * 最初のタブを表示する
     */
    public final void showFirstTab() {
        // Returning to the first page never animates, unlike the other two tab methods.
        pager.setCurrentItem(0, false);
    }

    /**
     * 2番目のタブを表示する
     *
     * @param smoothScroll アニメーション表示を行うか
     */
    public final void showSecondTab(boolean smoothScroll) {
        pager.setCurrentItem(1, smoothScroll);
    }

    /**
     * 3番目のタブを表示する
     *
     * @param smoothScroll アニメーション表示を行うか
     */
    public final void showThirdTab(boolean smoothScroll) {
        pager.setCurrentItem(2, smoothScroll);
    }
}
