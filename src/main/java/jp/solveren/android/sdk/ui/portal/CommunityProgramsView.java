/*
 * Page with a ranking tab and an on-air tab over one ProgramTitleListView. The constructor
 * inflates the layout, places the list, wires both tabs and selects ON_AIR without loading
 * anything. A tab click calls setTab and then reload. reload picks the loader by tab and passes
 * the current sort order (ranking only), the logged-in state and the list as callback.
 * setClosedLivesSortOrder only stores the order, so it takes effect on the next reload.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.data.api.live.ClosedLivesSortOrder;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * コミュニティ番組のページ。放送中の番組とランキングをタブで切り替える。
 */
public final class CommunityProgramsView extends FrameLayout implements ReloadablePage {

    private final OAuthRequest request;

    private final ProgramTitleListView list;

    private final View rankingTab;

    private final View onAirTab;

    /**
     * Set in the constructor through setTab, so reload has a tab from the start.
     */
    private CommunityTab tab;

    /**
     * Used only by the RANKING branch of reload; stays DAILY until setClosedLivesSortOrder changes
     * it.
     */
    private ClosedLivesSortOrder sortOrder = ClosedLivesSortOrder.DAILY;

    public CommunityProgramsView(Context context, OAuthRequest request) {
        super(context);
        this.request = request;
        // Must come before the findViewById calls below, since the tab views and the list
        // container come from this layout.
        inflate(context, R.layout.sdk_portal_community, this);
        list = new ProgramTitleListView(context);
        ((FrameLayout) findViewById(R.id.sdk_portal_community_list)).addView(list);
        rankingTab = findViewById(R.id.sdk_portal_community_ranking);
        onAirTab = findViewById(R.id.sdk_portal_community_on_air);
        rankingTab.setOnClickListener(new TabClickListener(CommunityTab.RANKING));
        onAirTab.setOnClickListener(new TabClickListener(CommunityTab.ON_AIR));
        // Selects the tab only; the first load waits for reload.
        setTab(CommunityTab.ON_AIR);
    }

    public void setTab(CommunityTab tab) {
        this.tab = tab;
        // For either enum value, exactly one of the two tab views shows as selected.
        rankingTab.setSelected(tab == CommunityTab.RANKING);
        onAirTab.setSelected(tab == CommunityTab.ON_AIR);
    }

    public void setClosedLivesSortOrder(ClosedLivesSortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPrograms(List<LiveProgram> programs, ListResponse<LiveProgram> response) {
        list.onProgramsLoaded(programs, response);
    }

    @Override
    public void reload() {
        // A logged-in user's channel list is fetched first and shown above the community programs.
        final boolean loggedIn = request.getAccount().getState().isLoggedIn();
        // Only RANKING takes this branch; any other value, ON_AIR or null, loads the community
        // ranking.
        if (tab == CommunityTab.RANKING) {
            PortalDataLoader.loadDailyRanking(getContext(), request, sortOrder, 0, loggedIn, list);
        } else {
            PortalDataLoader.loadCommunityRanking(getContext(), request, 0, loggedIn, list);
        }
    }

    private final class TabClickListener implements OnClickListener {
        final CommunityTab clickedTab;

        TabClickListener(CommunityTab clickedTab) {
            this.clickedTab = clickedTab;
        }

        @Override
        public void onClick(View v) {
            setTab(clickedTab);
            // setTab runs first so that reload reads the newly clicked tab.
            reload();
        }
    }
}
