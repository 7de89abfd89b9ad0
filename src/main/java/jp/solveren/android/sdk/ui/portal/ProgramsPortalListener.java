/*
 * Connects events from the featured page to the other portal pages. Channel and community results
 * go to the matching host view. A "more" request switches to the third page, and a sort change
 * resets the community page and switches to the second page. The page indexes follow
 * ProgramsPortalView's list, where index 1 is the community host and index 2 the channel host.
 */
package jp.solveren.android.sdk.ui.portal;

import java.util.List;

import jp.solveren.android.sdk.data.api.live.ClosedLivesSortOrder;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;

/**
 * 番組の表示・タブ切替に関するリスナー
 */
final class ProgramsPortalListener implements PickupProgramsView.OnEventListener {
    final ProgramsPortalView mParent;

    final ChannelProgramsView mChannelHost;

    final CommunityProgramsView mCommunityHost;

    ProgramsPortalListener(ProgramsPortalView parent,
                           ChannelProgramsView channelHost, CommunityProgramsView communityHost) {
        mParent = parent;
        mChannelHost = channelHost;
        mCommunityHost = communityHost;
    }

    @Override
    public final void onMoreRequested() {
        // Index 2 is the channel page in ProgramsPortalView's view list.
        mParent.showThirdTab(true);
    }

    @Override
    public final void onChannelResult(List<LiveProgram> result,
                                      ListResponse<LiveProgram> response) {
        // Both arguments are passed on unchanged; result may be null when no earlier list was
        // fetched.
        mChannelHost.setPrograms(result, response);
    }

    @Override
    public final void onSortChanged() {
        // 詳細全体ランキング画面のタブをデイリーランキングに戻し、表示させる
        // The tab and sort order are reset before the switch, so the community page opens on the
        // daily ranking.
        mCommunityHost.setTab(CommunityTab.RANKING);
        mCommunityHost.setClosedLivesSortOrder(ClosedLivesSortOrder.DAILY);
        mParent.showSecondTab(true);
    }

    @Override
    public final void onCommunityResult(List<LiveProgram> result,
                                        ListResponse<LiveProgram> response) {
        // Passed on unchanged to the community page, which is index 1 in the pager.
        mCommunityHost.setPrograms(result, response);
    }
}
