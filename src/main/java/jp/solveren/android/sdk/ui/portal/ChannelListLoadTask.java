package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.os.AsyncTask;

import jp.solveren.android.sdk.api.client.OAuthRequest;
import jp.solveren.android.sdk.api.client.RequestException;
import jp.solveren.android.sdk.api.model.live.LiveProgram;
import jp.solveren.android.sdk.api.model.live.ProviderType;
import jp.solveren.android.sdk.api.model.live.SearchResult;
import jp.solveren.android.sdk.api.model.live.SortKey;
import jp.solveren.android.sdk.api.model.live.SortOrder;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * Searches channel programs sorted by view count in the order given by channelQuery, fetching the
 * first 10 from offset 0. A failed request is reported through errorCallback, and a success goes
 * through resultCallback.
 */
final class ChannelListLoadTask extends AsyncTask<Void, Void, SearchResult<LiveProgram>> {

    final Context context;

    final OAuthRequest session;

    final SortOrder channelQuery;

    final PortalDataLoader.ProgramListCallback errorCallback;

    final PortalDataLoader.ListResultCallback resultCallback;

    private RequestException loadException;

    ChannelListLoadTask(Context context,
                        OAuthRequest session,
                        SortOrder channelQuery,
                        PortalDataLoader.ProgramListCallback errorCallback,
                        PortalDataLoader.ListResultCallback resultCallback) {
        this.context = context;
        this.session = session;
        this.channelQuery = channelQuery;
        this.errorCallback = errorCallback;
        this.resultCallback = resultCallback;
    }

    private SearchResult<LiveProgram> loadChannels() {
        try {
            // The request runs on the background thread. The rest of the task depends on
            // searchPrograms either returning a result or throwing RequestException.
            return PortalDataLoader.access$3000(context, session).searchPrograms(SdkCore.getInstance().getUserSession(),
                    ProviderType.CHANNEL, SortKey.VIEW_COUNTER, channelQuery, 0, 10);
        } catch (RequestException exception) {
            // The exception has to be stored before cancel(true). Once the task is cancelled,
            // onPostExecute is skipped and onCancelled runs instead, and it needs loadException to
            // report the error.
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
        // A cancel from outside leaves loadException null, so errorCallback stays silent in that
        // case.
        if (loadException != null) {
            errorCallback.onError(loadException);
        }
        // Cleared so the same error is never delivered twice.
        loadException = null;
    }

    @Override
    protected final void onPostExecute(SearchResult<LiveProgram> result) {
        // An empty item list is passed on as null, so the receiver sees "no channels" as null and
        // not as an empty list.
        resultCallback.onListLoaded(result.getItems().isEmpty() ? null : result.getItems());
    }
}
