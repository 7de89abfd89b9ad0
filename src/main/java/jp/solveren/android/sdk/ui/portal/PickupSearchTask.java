/*
 * Runs one program search against the live program API on a background thread and reports the
 * resulting page to a ProgramListCallback. The constructor stores every search condition and fixes
 * the page size at 10. doInBackground builds a client from the context and OAuth request and
 * searches by keyword and tag together. On an ApiException the task stores the error and cancels
 * itself, so the callback gets onError instead of onProgramsLoaded.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.os.AsyncTask;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.api.live.SearchFilter;
import jp.solveren.android.sdk.data.api.live.SearchPeriod;
import jp.solveren.android.sdk.data.api.live.SearchRange;
import jp.solveren.android.sdk.data.api.live.SearchTarget;
import jp.solveren.android.sdk.data.api.live.TagFilter;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * {@link ListResponse}を返す{@link AsyncTask}
 * <p>キーワードとタグで番組を検索する。</p>
 */
final class PickupSearchTask extends AsyncTask<Void,Void,ListResponse<LiveProgram>> {

    final Context context;

    final OAuthRequest request;

    /**
     * searchPickupPrograms fills this with the service ID from SdkCore rather than with text typed
     * by a user.
     */
    final String keyword;

    final String userId;

    final int offset;

    final int limit;

    final SearchFilter filter;

    final TagFilter tagFilter;

    final ProviderType providerType;

    final SearchPeriod period;

    final SearchRange range;

    final PortalDataLoader.ProgramListCallback callback;

    /**
     * Written on the worker thread and read in onCancelled on the UI thread.
     */
    private ApiException error;

    PickupSearchTask(Context context, OAuthRequest request,
                     String keyword, String userId,
                     ProviderType providerType, SearchFilter filter,
                     TagFilter tagFilter,
                     SearchPeriod period, SearchRange range, int offset,
                     PortalDataLoader.ProgramListCallback callback){
        this.context = context;
        this.request = request;
        this.keyword = keyword;
        this.userId = userId;
        this.providerType = providerType;
        this.filter = filter;
        this.tagFilter = tagFilter;
        this.period = period;
        this.range = range;
        this.offset = offset;
        // Fixed page size: offset 20 asks for the ten results starting at result 20.
        this.limit = 10;
        this.callback = callback;
    }

    @Override
    protected final ListResponse<LiveProgram> doInBackground(Void... params) {
        return loadInBackground();
    }

    private ListResponse<LiveProgram> loadInBackground(){
        ListResponse<LiveProgram> response = null;
        try {
            final LiveProgramApiClient service =
                    new LiveProgramApiClient(
                            new NetworkClient(),
                            new DeviceInfo(context),
                            request);

            // Arguments go by position: keyword, user ID and provider type come first, then the
            // search filter, the fixed KEYWORD_AND_TAG target, the tag filter, period, range and
            // paging values.
            response = service.search(
                    keyword,
                    userId,
                    providerType,
                    filter,
                    SearchTarget.KEYWORD_AND_TAG,
                    tagFilter,
                    period,
                    range,
                    offset,
                    limit);
        } catch (ApiException e) {
            error = e;
            // Cancelling sends completion to onCancelled, so onPostExecute never receives the null
            // response.
            cancel(true);
        }
        return response;
    }

    @Override
    protected final void onCancelled() {
        // A cancellation with no stored API error reports nothing.
        if (error != null){
            callback.onError(error);
        }
        error = null;
    }

    @Override
    protected final void onPostExecute(ListResponse<LiveProgram> response) {
        // A search has no earlier list, so the first argument is always null, as
        // ProgramListCallback documents for that case.
        callback.onProgramsLoaded(
                null,
                response);
    }
}
