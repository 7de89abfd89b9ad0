/*
 * Runs a closed-lives ranking request for channels on an AsyncTask background thread and delivers
 * the outcome on the UI thread. The sort direction is fixed at construction, while the service id
 * is read from SdkCore when the request runs. A failure does not return normally: the exception is
 * stored, the task cancels itself, and AsyncTask then routes to onCancelled instead of
 * onPostExecute.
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
import jp.solveren.android.sdk.data.api.live.ClosedLivesSortOrder;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * Searches channel programs sorted by view count in the order given by sortOrder, fetching the
 * first 10 from offset 0. A failed request is reported through errorCallback, and a success goes
 * through resultCallback.
 */
final class ChannelListLoadTask extends AsyncTask<Void, Void, ListResponse<LiveProgram>> {

    final Context context;

    final OAuthRequest session;

    /**
     * Direction for the view-count sort, passed unchanged to getClosedLivesRanking.
     */
    final ClosedLivesSortOrder sortOrder;

    final PortalDataLoader.ProgramListCallback errorCallback;

    final PortalDataLoader.ListResultCallback resultCallback;

    /**
     * Set on the background thread when the request throws and read in onCancelled on the UI
     * thread; null means no load failure occurred.
     */
    private ApiException loadException;

    ChannelListLoadTask(Context context,
                        OAuthRequest session,
                        ClosedLivesSortOrder sortOrder,
                        PortalDataLoader.ProgramListCallback errorCallback,
                        PortalDataLoader.ListResultCallback resultCallback) {
        this.context = context;
        this.session = session;
        this.sortOrder = sortOrder;
        this.errorCallback = errorCallback;
        this.resultCallback = resultCallback;
    }

    private ListResponse<LiveProgram> loadChannels() {
        try {
            // The request runs on the background thread. The rest of the task depends on
            // getClosedLivesRanking either returning a result or throwing ApiException.
            final LiveProgramApiClient service = new LiveProgramApiClient(
                    new NetworkClient(), new DeviceInfo(context), session);
            return service.getClosedLivesRanking(SdkCore.getInstance().getServiceId(),
                    ProviderType.CHANNEL, SortKey.VIEW_COUNTER, sortOrder, 0, 10);
        } catch (ApiException exception) {
            loadException = exception;
            // cancel(true) is what diverts AsyncTask from onPostExecute to onCancelled, so the
            // null returned next is never dereferenced in onPostExecute.
            cancel(true);
            return null;
        }
    }

    @Override
    protected final ListResponse<LiveProgram> doInBackground(Void... params) {
        return loadChannels();
    }

    @Override
    protected final void onCancelled(ListResponse<LiveProgram> result) {
        // An outside cancel with no load error reaches here with loadException still null, and
        // then neither callback is called.
        if (loadException != null) {
            errorCallback.onError(loadException);
        }
        loadException = null;
    }

    @Override
    protected final void onPostExecute(ListResponse<LiveProgram> result) {
        // An empty ranking is passed to resultCallback as null, so the callback sees either a
        // non-empty list or null.
        resultCallback.onListLoaded(result.getPrograms().isEmpty() ? null : result.getPrograms());
    }
}
