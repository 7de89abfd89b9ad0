/*
 * Loads featured programs for a list of IDs in parallel and returns them in the order of the IDs.
 * doInBackground submits one PickupProgramCallable per ID to a fixed thread pool sized to the
 * processor count. It then waits on the futures in the order they were submitted, so the results
 * follow the input order even though the calls run at the same time. The programs reach the
 * ErrorResultCallback wrapped in a PickupResult.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.solveren.android.sdk.data.api.live.PickupProgram;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.infrastructure.Logger;

/**
 * 特集番組のリストを取得する{@link AsyncTask}。
 */
final class PickupLoaderTask extends AsyncTask<Void,Void,List<PickupProgram>> {

    final List<String> programIds;

    final Context context;

    final OAuthRequest request;

    final PortalDataLoader.ErrorResultCallback callback;

    private ApiException error;

    PickupLoaderTask(List<String> programIds, Context context, OAuthRequest request,
                     PortalDataLoader.ErrorResultCallback callback){
        this.programIds = programIds;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected final List<PickupProgram> doInBackground(Void... params) {
        return loadPickupPrograms();
    }

    private List<PickupProgram> loadPickupPrograms(){
        final List<PickupProgram> result = new ArrayList<PickupProgram>();
        // A new pool is made on each run, with one thread per available processor.
        final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime()
                .availableProcessors());

        final List<Future<PickupProgram>> futures = new ArrayList<Future<PickupProgram>>();
        for(final String programId : programIds){
            futures.add(executor.submit(new PortalDataLoader.PickupProgramCallable(context, request, programId)));
        }

        // Futures were added in the same order as programIds, so index names the ID of the current
        // future; if the third future fails, programIds.get(2) is logged.
        int index = 0;
        for (final Future<PickupProgram> future : futures) {
            try {
                // get blocks until that ID's call finishes; an exception thrown by the callable
                // arrives wrapped by the future and is caught below.
                result.add(future.get());
            } catch (final Exception ignored) {
                Logger.postReleaseError(
                        "failed get pickup programId:"
                                + programIds.get(index));
            }
            index++;
        }

        // Called after every future has been read, so no submitted call is still pending when the
        // pool stops.
        executor.shutdown();
        return result;
    }

    @Override
    protected final void onCancelled() {
        if (error != null){
            callback.onError(error);
        }
        error = null;
    }

    @Override
    protected final void onPostExecute(List<PickupProgram> results) {
        // An empty list is still delivered, as a PickupResult whose isEmpty returns true.
        callback.onProgramsLoaded(
                new PickupResult(this, results));
    }
}
