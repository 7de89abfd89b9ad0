/*
 * Fetches a page of the view-count ranking for the provider type held by the parent
 * TypeRankingLoader, then reports it with the earlier list to the loader's ProgramListCallback.
 * The request runs in doInBackground. On an ApiException the error is stored and the task cancels
 * itself, so onCancelled passes the error on and onPostExecute does not run.
 */
package jp.solveren.android.sdk.ui.portal;

import android.os.AsyncTask;

import java.util.List;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.SortKey;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * 種別ごとのランキングの取得タスク。
 */
final class TypeRankingTask
        extends AsyncTask<Void, Object, ListResponse<LiveProgram>> {
    final TypeRankingLoader parent;

    /**
     * The earlier channel top ten, or null; for the CHANNEL type loadTypeRanking never fetches one
     * first, so this is null in that case.
     */
    final List<LiveProgram> programs;

    /**
     * Written on the worker thread and read in onCancelled.
     */
    private ApiException error;

    TypeRankingTask(TypeRankingLoader parent, List<LiveProgram> programs) {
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

            // Provider type, offset and limit all come from the loader; the sort key is always the
            // view counter.
            response = service.getRanking(
                    SdkCore.getInstance().getServiceId(),
                    parent.type,
                    SortKey.VIEW_COUNTER,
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
        parent.callback.onProgramsLoaded(
                programs,
                response);
    }
}
