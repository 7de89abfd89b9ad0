/*
 * Fetches one page of community programs on a background thread and reports it to the loader's
 * ProgramListCallback, together with any list fetched earlier. It takes the context, OAuth
 * request, offset and limit from its CommunityRankingLoader. If the API call throws an
 * ApiException, the task stores the error and cancels itself, so the callback gets onError instead
 * of onProgramsLoaded.
 */
package jp.solveren.android.sdk.ui.portal;

import android.os.AsyncTask;

import java.util.List;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * コミュニティの番組リストの取得タスク。
 */
final class CommunityRankingTask
        extends AsyncTask<Void, Object, ListResponse<LiveProgram>> {
    final CommunityRankingLoader parent;

    /**
     * Programs fetched before this task started, or null; passed on untouched as the first
     * callback argument.
     */
    final List<LiveProgram> programs;

    /**
     * Set on the worker thread and read in onCancelled on the UI thread.
     */
    private ApiException error;

    CommunityRankingTask(CommunityRankingLoader parent, List<LiveProgram> programs) {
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

            // Unlike the ranking requests, getProgramList takes no sort key, only the provider
            // type and the paging values.
            response = service.getProgramList(
                    SdkCore.getInstance().getServiceId(),
                    ProviderType.COMMUNITY,
                    parent.offset,
                    parent.limit);
        } catch (ApiException e) {
            error = e;
            // Cancelling sends completion to onCancelled, so onPostExecute never receives the null
            // response from a failed call.
            cancel(true);
        }
        return response;
    }

    @Override
    protected final void onCancelled() {
        // If the task was cancelled without an API error, error is still null and nothing is
        // reported.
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
