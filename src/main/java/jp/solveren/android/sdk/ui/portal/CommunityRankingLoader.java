/*
 * Holds the parameters of one community program-list request. When the earlier list arrives
 * through onListLoaded, or null when there is none, it starts a CommunityRankingTask, which reads
 * these fields through its parent reference.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;

import java.util.List;

import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * コミュニティの番組リストの取得タスクを開始するクラス。
 */
final class CommunityRankingLoader implements PortalDataLoader.ListResultCallback<LiveProgram> {

    final Context context;

    final OAuthRequest request;

    final int offset;

    final int limit;

    final PortalDataLoader.ProgramListCallback callback;

    CommunityRankingLoader(Context context, OAuthRequest request, int offset,
                           PortalDataLoader.ProgramListCallback callback) {
        this.context = context;
        this.request = request;
        this.offset = offset;
        // Fixed page size: with offset 20 the task asks for the ten rows starting at row 20.
        this.limit = 10;
        this.callback = callback;
    }

    @Override
    public final void onListLoaded(List<LiveProgram> result) {
        // A new task is made on each call, because an AsyncTask can be executed only once.
        final CommunityRankingTask task = new CommunityRankingTask(this, result);
        task.execute();
    }
}
