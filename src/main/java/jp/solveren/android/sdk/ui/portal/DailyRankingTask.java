/*
 * Fetches a page of ended community broadcasts ranked by view count, in the sort order held by the
 * parent DailyRankingLoader, and reports it together with the earlier list. The request runs in
 * doInBackground. On an ApiException the task stores the error and cancels itself, so onCancelled
 * forwards the error on the UI thread and onPostExecute does not run.
 */
package jp.solveren.android.sdk.ui.portal;

import android.os.AsyncTask;

import java.util.List;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.api.live.SortKey;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * 並び順を指定したコミュニティランキングの取得タスク。
 */
final class DailyRankingTask
        extends AsyncTask<Void, Object, ListResponse<LiveProgram>> {
    final DailyRankingLoader parent;

    final List<LiveProgram> programs;

    /**
     * Written on the worker thread and read in onCancelled.
     */
    private ApiException error;

    DailyRankingTask(DailyRankingLoader parent, List<LiveProgram> programs) {
        this.parent = parent;
        this.programs = programs;
    }

    @Override
    protected final ListResponse<LiveProgram> doInBackground(Void... params) {
        return loadRanking();
    }

    private ListResponse<LiveProgram> loadRanking() {
        ListResponse<LiveProgram> response = null;
        try {
            final LiveProgramApiClient service =
                    new LiveProgramApiClient(
                            new NetworkClient(),
                            new DeviceInfo(parent.context),
                            parent.request);

            // Provider type and sort key are fixed here; only sort order, offset and limit vary,
            // all taken from the parent. For example, offset 10 with limit 10 asks for the second
            // page of ten.
            response = service.getClosedLivesRanking(
                    SdkCore.getInstance().getServiceId(),
                    ProviderType.COMMUNITY,
                    SortKey.VIEW_COUNTER,
                    parent.sortOrder,
                    parent.offset,
                    parent.limit);
        } catch (ApiException e) {
            error = e;
            // Cancelling sends completion to onCancelled, so the null response is never delivered
            // as a result.
            cancel(true);
        }
        return response;
    }

    @Override
    protected final void onCancelled() {
        // A cancellation with no stored API error reports nothing.
        if (error != null){
            parent.callback.onError(error);
        }
        error = null;
    }

    @Override
    protected final void onPostExecute(ListResponse<LiveProgram> response) {
        // The first argument is the list given to the loader and may be null.
        parent.callback.onProgramsLoaded(
                programs,
                response);
    }
}
