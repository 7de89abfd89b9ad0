/*
 * Holds the parameters of one ranking request for a provider type, with offset and limit chosen by
 * the caller. When onListLoaded hands over the earlier list, or null, it starts a TypeRankingTask,
 * which reads these fields through its parent reference.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;

import java.util.List;

import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * 種別ごとのランキングの取得タスクを開始するクラス。
 */
final class TypeRankingLoader implements PortalDataLoader.ListResultCallback<LiveProgram> {

    final Context context;

    final OAuthRequest request;

    final ProviderType type;

    final int offset;

    final int limit;

    final PortalDataLoader.ProgramListCallback callback;

    TypeRankingLoader(Context context, OAuthRequest request, ProviderType type,
                      int offset, int limit, PortalDataLoader.ProgramListCallback callback) {
        this.context = context;
        this.request = request;
        this.type = type;
        this.offset = offset;
        // Passed in by the caller, unlike the fixed 10 used by the community and daily loaders.
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final void onListLoaded(List<LiveProgram> result) {
        // A new task is made on each call, since an AsyncTask runs only once.
        final TypeRankingTask task = new TypeRankingTask(this, result);
        task.execute();
    }
}
