/*
 * Static entry points that start the portal screen's program loads, each finishing through a
 * callback. The ranking loads work in two stages. First a ListResultCallback loader is created.
 * Then either it is called at once with null, or it is handed to an earlier task whose result
 * calls onListLoaded, and that call starts the final ranking task. The search and featured loads
 * start a single task directly, and the featured load runs PickupProgramCallable for each ID,
 * which picks its API call from the ID's prefix.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.exception.request.ForbiddenException;
import jp.solveren.android.sdk.data.api.exception.request.InvalidRequestException;
import jp.solveren.android.sdk.data.api.exception.request.UnauthorizedException;
import jp.solveren.android.sdk.data.api.exception.response.InvalidResponseException;
import jp.solveren.android.sdk.data.api.exception.response.MaintenanceException;
import jp.solveren.android.sdk.data.api.exception.response.NotFoundException;
import jp.solveren.android.sdk.data.api.exception.response.ResponseTimeoutException;
import jp.solveren.android.sdk.data.api.exception.response.ServerErrorException;
import jp.solveren.android.sdk.data.api.exception.response.ServiceUnavailableException;
import jp.solveren.android.sdk.data.api.live.ClosedLivesSortOrder;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.PickupProgram;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.api.live.SearchFilter;
import jp.solveren.android.sdk.data.api.live.SearchPeriod;
import jp.solveren.android.sdk.data.api.live.SearchRange;
import jp.solveren.android.sdk.data.api.live.TagFilter;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.data.net.ServiceException;
import jp.solveren.android.sdk.core.SdkCore;

/**
 * ポータル画面の番組情報をロードするクラス。
 * <p>
 * 本クラスも内部的にCallableやAsyncTaskを使用している。
 * </p>
 */
public final class PortalDataLoader {

    /**
     * リスト表示取得の結果を通知するリスナー。
     *
     * @param <T> リスト表示の要素の種類。
     */
    interface ListResultCallback<T> {

        /**
         * 番組の読み込みが終了した時。
         *
         * @param programs 番組、取得しなかった時や空の時はnull。
         */
        void onListLoaded(List<T> programs);
    }

    /**
     * {@link PickupProgram}取得の結果を通知するリスナー。
     */
    public interface ErrorResultCallback {

        /**
         * 番組の読み込みが終了した時。
         *
         * @param response 取得した番組。
         */
        void onProgramsLoaded(ListResponse<PickupProgram> response);

        /**
         * 番組関連でエラーがあった時。
         *
         * @param e 番組関連のエラー。
         */
        void onError(ApiException e);
    }

    /**
     * 番組リスト取得の結果を通知するリスナー。
     */
    public interface ProgramListCallback {

        /**
         * 番組の読み込みが終了した時。
         *
         * @param programs 事前に取得した番組、無い時はnull。
         * @param response 取得した番組。
         */
        void onProgramsLoaded(List<LiveProgram> programs, ListResponse<LiveProgram> response);

        /**
         * 番組関連でエラーがあった時。
         *
         * @param e 番組関連のエラー。
         */
        void onError(ApiException e);
    }

    /**
     * {@link PickupProgram}を返す{@link Callable}
     * <p>
     * 番組IDごとにAPIの呼び出しを行うクラス。
     * IDが"lv"で始まるかどうかで呼び出すAPIを切り替える。
     * </p>
     */
    static final class PickupProgramCallable implements Callable<PickupProgram> {

        /**
         * Used only to build the DeviceInfo given to the API client.
         */
        final Context context;

        final OAuthRequest request;

        /**
         * Featured ID; whether it starts with "lv" decides which endpoint is queried.
         */
        final String programId;

        PickupProgramCallable(Context context, OAuthRequest request,
                              String programId) {
            this.context = context;
            this.request = request;
            this.programId = programId;
        }

        /**
         * Runs on one of PickupLoaderTask's pool threads and builds its own client, so no client
         * is shared between IDs running at the same time. Any declared exception passes out
         * through the Future, where PickupLoaderTask logs the ID and drops it.
         */
        @Override
        public final PickupProgram call()
                throws InvalidRequestException, UnauthorizedException,
                ForbiddenException, NotFoundException, ServerErrorException, MaintenanceException,
                ServiceUnavailableException, ResponseTimeoutException, InvalidResponseException,
                ServiceException {
            final LiveProgramApiClient service;
            // Case-sensitive prefix test: "lv123" goes to getPickupByLiveId, while "LV123" or
            // "123" goes to getPickupById.
            if (programId.startsWith("lv")) {
                service = new LiveProgramApiClient(
                        new NetworkClient(),
                        new DeviceInfo(context),
                        request);
                return service.getPickupByLiveId(programId);
            } else {
                service = new LiveProgramApiClient(
                        new NetworkClient(),
                        new DeviceInfo(context),
                        request);
                return service.getPickupById(programId);
            }
        }
    }

    /**
     * コミュニティの番組リストを読み込む。
     *
     * @param context   {@link Context}
     * @param request   {@link OAuthRequest}
     * @param offset    番組リストの開始行
     * @param needLogin trueの時は先に番組リストを取得する
     * @param callback  {@link ProgramListCallback}
     */
    public static void loadCommunityRanking(Context context, OAuthRequest request,
                                            int offset, boolean needLogin,
                                            ProgramListCallback callback) {
        // The loader keeps every request parameter; its onListLoaded is what starts the community
        // ranking task.
        final ListResultCallback<LiveProgram> delegate = new CommunityRankingLoader(context, request, offset, callback);
        // With no earlier fetch, the loader runs at once with null, which becomes the first
        // argument of onProgramsLoaded.
        if (!needLogin) {
            delegate.onListLoaded(null);
        } else {
            // With login, ChannelListFetchTask runs first and is given both the caller's callback
            // and the loader.
            final ChannelListFetchTask task = new ChannelListFetchTask(
                    context,
                    request,
                    callback,
                    delegate);
            // execute returns at once; results arrive later through the callbacks.
            task.execute();
        }
    }

    /**
     * 並び順を指定してコミュニティのランキングを読み込む。
     *
     * @param context      {@link Context}
     * @param oAuthRequest {@link OAuthRequest}
     * @param sortOrder    {@link ClosedLivesSortOrder}
     * @param offset       番組リストの開始行
     * @param needLogin    trueの時は先に番組リストを取得する
     * @param callback     {@link ProgramListCallback}
     */
    public static void loadDailyRanking(Context context, OAuthRequest oAuthRequest,
                                        ClosedLivesSortOrder sortOrder, int offset,
                                        boolean needLogin, ProgramListCallback callback) {
        // Same two-stage pattern as loadCommunityRanking; the loader also keeps the sort order for
        // the request for ended broadcasts.
        final ListResultCallback<LiveProgram> delegate = new DailyRankingLoader(context, oAuthRequest, sortOrder, offset, callback);
        if (!needLogin) {
            delegate.onListLoaded(null);
        } else {
            // Unlike the community path, this earlier task also receives the sort order.
            final ChannelListLoadTask task = new ChannelListLoadTask(
                    context,
                    oAuthRequest,
                    sortOrder,
                    callback,
                    delegate);
            task.execute();
        }
    }

    /**
     * 種別ごとのランキングを読み込む。
     *
     * @param context   {@link Context}
     * @param request   {@link OAuthRequest}
     * @param type      {@link ProviderType} ランキングの種別
     * @param offset    番組リストの開始行
     * @param limit     取得数
     * @param needLogin trueの時は先にチャンネルの番組リストを取得する（チャンネル種別では無視される）
     * @param callback  {@link ProgramListCallback}
     */
    public static void loadTypeRanking(Context context, OAuthRequest request, ProviderType type,
                                       int offset, int limit, boolean needLogin,
                                       ProgramListCallback callback) {
        // For the channel type the earlier fetch is skipped whatever needLogin says: CHANNEL with
        // needLogin true still calls the loader at once with null.
        final boolean isChannel = (type == ProviderType.CHANNEL);
        boolean needFetch = needLogin;
        if (isChannel) {
            needFetch = false;
        }
        // Unlike the community and daily loaders, the limit here comes from the caller rather than
        // being fixed at 10.
        ListResultCallback<LiveProgram> delegate = new TypeRankingLoader(context, request, type, offset, limit, callback);
        if (!needFetch) {
            delegate.onListLoaded(null);
        } else {
            // ChannelRankingTask fetches the top ten channel programs and passes them, or null if
            // there are none, to the loader. The final callback then receives both the channel top
            // ten and the requested type's page.
            final ChannelRankingTask task = new ChannelRankingTask(
                    context,
                    request,
                    callback,
                    delegate);
            task.execute();
        }
    }

    /**
     * 番組を検索する。
     *
     * @param context      {@link Context}
     * @param oAuthRequest {@link OAuthRequest}
     * @param userId       検索条件
     * @param providerType {@link ProviderType}
     * @param filter       {@link SearchFilter}
     * @param tagFilter    {@link TagFilter}
     * @param period       {@link SearchPeriod}
     * @param range        {@link SearchRange}
     * @param offset       番組リストの開始行
     * @param callback     {@link ProgramListCallback}
     */
    public static void searchPickupPrograms(Context context, OAuthRequest oAuthRequest,
                                            String userId, ProviderType providerType,
                                            SearchFilter filter,
                                            TagFilter tagFilter,
                                            SearchPeriod period, SearchRange range, int offset,
                                            ProgramListCallback callback) {

        // The search keyword is always the SDK's service ID, not a string supplied by the caller.
        final String keyword = SdkCore.getInstance().getServiceId();
        final PickupSearchTask task = new PickupSearchTask(
                context,
                oAuthRequest,
                keyword,
                userId,
                providerType,
                filter,
                tagFilter,
                period,
                range,
                offset,
                callback
        );
        // execute returns at once; the page or error arrives later through callback.
        task.execute();
    }

    /**
     * 特集の番組をIDの順に読み込む。
     *
     * @param context    {@link Context}
     * @param request    {@link OAuthRequest}
     * @param programIds 特集のID、"lv"で始まるものは生放送の番組ID
     * @param callback   {@link ErrorResultCallback}
     */
    public static void loadPickupPrograms(Context context, OAuthRequest request,
                                          List<String> programIds,
                                          ErrorResultCallback callback) {
        // Failed IDs are left out, so the result keeps the order of the remaining IDs.
        final PickupLoaderTask task = new PickupLoaderTask(programIds, context, request, callback);
        // The task runs on AsyncTask's executor, while the per-ID calls run in a separate pool
        // that the task makes itself.
        task.execute();
    }
}
