/*
 * The portal's first page. Each reload starts three loads. The pickup programs, fetched by the
 * given ids, fill this page's own list. The channel and community rankings are not shown here;
 * their results are only forwarded to the OnEventListener so other pages can show them. The more
 * and daily-ranking buttons also just notify the listener. Each listener call is skipped while no
 * listener is set. The constructor calls reload before setOnEventListener can be called, so
 * forwarded results from that first load reach a listener only if one is set by the time they
 * arrive.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.PickupProgram;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * 特集番組のページ。チャンネルとコミュニティの番組も読み込み、リスナー経由で各ページに渡す。
 */
public final class PickupProgramsView extends FrameLayout implements ReloadablePage {

    private final OAuthRequest request;

    /**
     * Kept so that every reload asks for the same pickup programs.
     */
    private final List<String> programIds;

    private final ProgramTitleListView list;

    /**
     * Null until setOnEventListener is called; every use checks for null first.
     */
    private OnEventListener listener;

    public PickupProgramsView(Context context, OAuthRequest request, List<String> programIds) {
        super(context);
        this.request = request;
        this.programIds = programIds;
        inflate(context, R.layout.sdk_portal_pickup, this);
        list = new ProgramTitleListView(context);
        ((FrameLayout) findViewById(R.id.sdk_portal_pickup_list)).addView(list);
        findViewById(R.id.sdk_portal_pickup_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreRequested();
                }
            }
        });
        findViewById(R.id.sdk_portal_pickup_daily_ranking).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortChanged();
                }
            }
        });
        // This is the page shown first, so it loads without waiting for a page selection.
        reload();
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void reload() {
        // This page's own list is filled only by the pickup load; the other two loads go to
        // ForwardingCallback.
        PortalDataLoader.loadPickupPrograms(getContext(), request, programIds, new PickupCallback());
        PortalDataLoader.loadTypeRanking(getContext(), request, ProviderType.CHANNEL, 0, 10, false,
                new ForwardingCallback(true));
        // The logged-in state is read when the call is made, so a later log-in or log-out only
        // affects the next reload.
        PortalDataLoader.loadCommunityRanking(getContext(), request, 0,
                request.getAccount().getState().isLoggedIn(), new ForwardingCallback(false));
    }

    private final class PickupCallback implements PortalDataLoader.ErrorResultCallback {
        @Override
        public void onProgramsLoaded(ListResponse<PickupProgram> response) {
            // Clearing first makes each result replace the rows instead of adding to the previous
            // load's rows.
            list.clear();
            for (PickupProgram program : response.getPrograms()) {
                list.addRow(program.getTitle());
            }
            // A result with zero programs leaves the list empty, so it gets a single placeholder
            // row instead.
            if (response.isEmpty()) {
                list.addRow(getContext().getString(R.string.sdk_portal_no_programs));
            }
        }

        @Override
        public void onError(ApiException e) {
            // A failed pickup load replaces the rows with the list's error row.
            list.onError(e);
        }
    }

    /**
     * Hands the channel or community result on to the page that shows it.
     */
    private final class ForwardingCallback implements PortalDataLoader.ProgramListCallback {
        /**
         * True sends results to onChannelResult; false sends them to onCommunityResult.
         */
        final boolean channel;

        ForwardingCallback(boolean channel) {
            this.channel = channel;
        }

        @Override
        public void onProgramsLoaded(List<LiveProgram> programs, ListResponse<LiveProgram> response) {
            // With no listener set, the result is dropped and not kept for later.
            if (listener == null) {
                return;
            }
            if (channel) {
                listener.onChannelResult(programs, response);
            } else {
                listener.onCommunityResult(programs, response);
            }
        }

        @Override
        public void onError(ApiException e) {
            // The page that shows these programs reports its own error when it is selected.
        }
    }

    /**
     * ページのイベントのリスナー。
     */
    public interface OnEventListener {
        void onMoreRequested();

        void onChannelResult(List<LiveProgram> result, ListResponse<LiveProgram> response);

        void onSortChanged();

        void onCommunityResult(List<LiveProgram> result, ListResponse<LiveProgram> response);
    }
}
