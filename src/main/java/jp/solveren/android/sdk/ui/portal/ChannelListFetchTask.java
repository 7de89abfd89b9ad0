/*
 * Fetches the first page of channel programs (offset 0, up to 10 items) on an AsyncTask background
 * thread and delivers the outcome on the UI thread. doInBackground builds a LiveProgramApiClient
 * from the stored context and session and asks for the program list under SdkCore's service id. An
 * ApiException is kept in loadException and the task cancels itself, so onCancelled reports it
 * through errorCallback instead of onPostExecute running.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.os.AsyncTask;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.core.SdkCore;

final class ChannelListFetchTask extends AsyncTask<Void, Void, ListResponse<LiveProgram>> {

    final Context context;

    final OAuthRequest session;

    final PortalDataLoader.ProgramListCallback errorCallback;

    final PortalDataLoader.ListResultCallback resultCallback;

    /**
     * Written on the background thread when the request fails and read in onCancelled on the UI
     * thread; null means there was no load failure.
     */
    private ApiException loadException;

    ChannelListFetchTask(Context context,
                         OAuthRequest session,
                         PortalDataLoader.ProgramListCallback errorCallback,
                         PortalDataLoader.ListResultCallback resultCallback) {
        this.context = context;
        this.session = session;
        this.errorCallback = errorCallback;
        this.resultCallback = resultCallback;
    }

    private ListResponse<LiveProgram> loadChannels() {
        try {
            final LiveProgramApiClient service = new LiveProgramApiClient(
                    new NetworkClient(), new DeviceInfo(context), session);
            return service.getProgramList(SdkCore.getInstance().getServiceId(),
                    ProviderType.CHANNEL, 0, 10);
        } catch (ApiException exception) {
            loadException = exception;
            // Cancelling makes AsyncTask call onCancelled instead of onPostExecute once
            // doInBackground returns, so the null result below never reaches onPostExecute.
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
        // onCancelled also runs when the task is cancelled from outside without a load error;
        // loadException is then null and no callback fires.
        if (loadException != null) {
            errorCallback.onError(loadException);
        }
        loadException = null;
    }

    @Override
    protected final void onPostExecute(ListResponse<LiveProgram> result) {
        // An empty program list is turned into null, so resultCallback receives either a non-empty
        // list or null.
        resultCallback.onListLoaded(result.getPrograms().isEmpty() ? null : result.getPrograms());
    }
}
