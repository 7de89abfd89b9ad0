/*
 * Holds the parameters of one ranking request for ended community broadcasts, including the chosen
 * sort order, with the page size fixed at 10. When onListLoaded delivers the earlier list, or null
 * when there is none, it starts a DailyRankingTask. The task reads every field through its parent
 * reference.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;

import java.util.List;

import jp.solveren.android.sdk.data.api.live.ClosedLivesSortOrder;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * 並び順を指定したコミュニティランキングの取得タスクを開始するクラス。
 */
final class DailyRankingLoader implements PortalDataLoader.ListResultCallback<LiveProgram> {

    final Context context;

    final OAuthRequest request;

    final ClosedLivesSortOrder sortOrder;

    final int offset;

    final int limit;

    final PortalDataLoader.ProgramListCallback callback;

    DailyRankingLoader(Context context, OAuthRequest request,
                       ClosedLivesSortOrder sortOrder, int offset,
                       PortalDataLoader.ProgramListCallback callback){
        this.context = context;
        this.request = request;
        this.sortOrder = sortOrder;
        this.offset = offset;
        this.limit = 10;
        this.callback = callback;
    }

    @Override
    public final void onListLoaded(List<LiveProgram> result) {
        // A fresh task is made on each call, since an AsyncTask instance runs only once.
        final DailyRankingTask task = new DailyRankingTask(this, result);
        task.execute();
    }
}
