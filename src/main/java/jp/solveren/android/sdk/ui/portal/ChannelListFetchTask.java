package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.os.AsyncTask;

import jp.solveren.android.sdk.api.client.OAuthRequest;
import jp.solveren.android.sdk.api.client.RequestException;
import jp.solveren.android.sdk.api.model.live.LiveProgram;
import jp.solveren.android.sdk.api.model.live.ProviderType;
import jp.solveren.android.sdk.api.model.live.SearchResult;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * Lists channel programs, the first 10 from offset 0, without a sort order. Errors are reported
 * the same way as in ChannelListLoadTask.
 */
final class ChannelListFetchTask extends AsyncTask<Void, Void, SearchResult<LiveProgram>> {

    final Context context;

    final OAuthRequest session;

    final PortalDataLoader.ProgramListCallback errorCallback;

    final PortalDataLoader.ListResultCallback resultCallback;

    private RequestException loadException;

    ChannelListFetchTask(Context context,
                         OAuthRequest session,
                         PortalDataLoader.ProgramListCallback errorCallback,
                         PortalDataLoader.ListResultCallback resultCallback) {
        this.context = context;
        this.session = session;
        this.errorCallback = errorCallback;
        this.resultCallback = resultCallback;
    }

    private SearchResult<LiveProgram> loadChannels() {
        try {
            return PortalDataLoader.access$3000(context, session).listPrograms(SdkCore.getInstance().getUserSession(),
                    ProviderType.CHANNEL, 0, 10);
        } catch (RequestException exception) {
            // Stored before cancel(true) because cancelling routes completion to onCancelled,
            // which reports this exception.
            loadException = exception;
            cancel(true);
            return null;
        }
    }

    @Override
    protected final SearchResult<LiveProgram> doInBackground(Void... params) {
        return loadChannels();
    }

    @Override
    protected final void onCancelled(SearchResult<LiveProgram> result) {
        // Null when the task was cancelled without a request error, so no error is reported then.
        if (loadException != null) {
            errorCallback.onError(loadException);
        }
        loadException = null;
    }

    @Override
    protected final void onPostExecute(SearchResult<LiveProgram> result) {
        // An empty result is delivered as null rather than as an empty list.
        resultCallback.onListLoaded(result.getItems().isEmpty() ? null : result.getItems());
    }
}
