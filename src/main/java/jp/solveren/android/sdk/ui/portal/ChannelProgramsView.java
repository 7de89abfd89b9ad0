/*
 * Page that wraps one ProgramTitleListView. setPrograms hands an already-fetched result straight
 * to the list. reload asks PortalDataLoader for the channel ranking, with the list itself as the
 * callback, so the list redraws itself with the result or an error row.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * チャンネル番組のページ。
 */
public final class ChannelProgramsView extends FrameLayout implements ReloadablePage {

    private final OAuthRequest request;

    private final ProgramTitleListView list;

    public ChannelProgramsView(Context context, OAuthRequest request) {
        super(context);
        this.request = request;
        list = new ProgramTitleListView(context);
        addView(list);
    }

    public void setPrograms(List<LiveProgram> programs, ListResponse<LiveProgram> response) {
        list.onProgramsLoaded(programs, response);
    }

    @Override
    public void reload() {
        // These are the same arguments PickupProgramsView uses for its channel load, so both pages
        // ask for the same list.
        PortalDataLoader.loadTypeRanking(getContext(), request, ProviderType.CHANNEL, 0, 10, false, list);
    }
}
