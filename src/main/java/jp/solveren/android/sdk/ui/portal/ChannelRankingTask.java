/*
 * Fetches the ten most-viewed channel programs on a background thread and hands them to a list
 * callback, sending API failures to a separate error callback. doInBackground builds a new API
 * client from the context and OAuth request and asks for ranking entries starting at 0 with limit
 * 10. On an ApiException it stores the error and cancels itself, so onCancelled reports the error.
 * Otherwise onPostExecute turns an empty program list into null before calling listCallback.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.os.AsyncTask;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.api.live.SortKey;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * チャンネルの番組リストを取得する{@link AsyncTask}
 */
final class ChannelRankingTask
        extends AsyncTask<Void,ApiException,ListResponse<LiveProgram>> {

    final Context context;

    final OAuthRequest request;

    /**
     * Receives only errors; successful results go to listCallback instead.
     */
    final PortalDataLoader.ProgramListCallback callback;

    final PortalDataLoader.ListResultCallback<LiveProgram> listCallback;

    /**
     * Written on the worker thread when the API call fails and read in onCancelled on the UI
     * thread; cleared after use.
     */
    private ApiException error;

    ChannelRankingTask(Context context, OAuthRequest request,
                       PortalDataLoader.ProgramListCallback callback,
                       PortalDataLoader.ListResultCallback<LiveProgram> listCallback){
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.listCallback = listCallback;
    }

    @Override
    protected final ListResponse<LiveProgram> doInBackground(Void... params) {
        return loadChannelRanking();
    }

    private ListResponse<LiveProgram> loadChannelRanking(){
        ListResponse<LiveProgram> response = null;
        try {
            final LiveProgramApiClient service =
                    new LiveProgramApiClient(
                            new NetworkClient(),
                            new DeviceInfo(context),
                            request);

            // Offset 0 and limit 10 ask for the first ten entries, ordered by view counter.
            response = service.getRanking(
                    SdkCore.getInstance().getServiceId(),
                    ProviderType.CHANNEL,
                    SortKey.VIEW_COUNTER,
                    0,
                    10);
        } catch (ApiException e) {
            error = e;
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the null
            // response from a failed call never reaches the list callback.
            cancel(true);
        }
        return response;
    }

    @Override
    protected final void onCancelled(ListResponse<LiveProgram> result) {
        if (error != null){
            callback.onError(error);
        }
        error = null;
    }

    @Override
    protected final void onPostExecute(ListResponse<LiveProgram> response) {
        // An empty list becomes null, matching ListResultCallback's rule that null means nothing
        // was fetched or the list was empty.
        if (response.getPrograms().isEmpty()){
            listCallback.onListLoaded(null);
        } else {
            listCallback.onListLoaded(response.getPrograms());
        }
    }
}
