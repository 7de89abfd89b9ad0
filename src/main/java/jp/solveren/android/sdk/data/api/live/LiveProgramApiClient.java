/*
 * Calls the live-program endpoints. Each public method names a path and its query pairs, and
 * getList or getPickup builds the URL from the session's API base URL. The request goes out as a
 * GET through NetworkClient, and the JSON body is parsed into programs. headers() always sends the
 * device User-Agent and adds a Bearer token when the session's account has one. The token is read
 * again on every call, so a login or logout affects the next request. Parse failures become
 * InvalidResponseException carrying the raw body, while HTTP and transport failures pass through
 * from NetworkClient unchanged.
 */
package jp.solveren.android.sdk.data.api.live;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.data.net.ServiceException;

/**
 * 生放送の番組APIのクライアント。
 * <p>
 * 接続先はセッションの設定から、ログイン中はそのトークンを付けて呼び出す。
 * </p>
 */
public final class LiveProgramApiClient {

    private final NetworkClient client;

    private final DeviceInfo deviceInfo;

    /**
     * Only its config base URL and its account's current token are read here.
     */
    private final OAuthRequest request;

    public LiveProgramApiClient(NetworkClient client, DeviceInfo deviceInfo, OAuthRequest request) {
        this.client = client;
        this.deviceInfo = deviceInfo;
        this.request = request;
    }

    /**
     * 放送中の番組を並び替えの基準の多い順に取得する。
     */
    public ListResponse<LiveProgram> getRanking(String serviceId, ProviderType type, SortKey sortKey,
                                                int offset, int limit) throws ApiException {
        // Example with offset 0 and limit 20:
        // /v1/live/ranking?service_id=...&provider_type=channel&sort_key=view_counter&offset=0&limit=20.
        return getList("/v1/live/ranking", "service_id", serviceId, "provider_type", type.getValue(),
                "sort_key", sortKey.getValue(), "offset", offset, "limit", limit);
    }

    /**
     * 放送中の番組を取得する。来場者数の多い順に並ぶ。
     */
    public ListResponse<LiveProgram> getProgramList(String serviceId, ProviderType type,
                                                    int offset, int limit) throws ApiException {
        // Same as getRanking but without sort_key, so the pairs are service_id, provider_type,
        // offset and limit.
        return getList("/v1/live/programs", "service_id", serviceId, "provider_type", type.getValue(),
                "offset", offset, "limit", limit);
    }

    /**
     * 終了した番組のランキングを指定の並び順で取得する。
     */
    public ListResponse<LiveProgram> getClosedLivesRanking(String serviceId, ProviderType type,
                                                           SortKey sortKey,
                                                           ClosedLivesSortOrder sortOrder,
                                                           int offset, int limit)
            throws ApiException {
        // Adds sort_order, for example weekly, on top of the ranking pairs.
        return getList("/v1/live/closed/ranking", "service_id", serviceId,
                "provider_type", type.getValue(), "sort_key", sortKey.getValue(),
                "sort_order", sortOrder.getValue(), "offset", offset, "limit", limit);
    }

    /**
     * 番組を検索する。
     *
     * @param userId 番組の配信者、nullの時は限定しない
     */
    public ListResponse<LiveProgram> search(String keyword, String userId, ProviderType type,
                                            SearchFilter filter, SearchTarget target,
                                            TagFilter tagFilter, SearchPeriod period,
                                            SearchRange range, int offset, int limit)
            throws ApiException {
        // A null keyword or userId drops that pair from the URL. The enum arguments must be
        // non-null, because getValue is called on each of them before getList runs.
        return getList("/v1/live/search", "keyword", keyword, "user_id", userId,
                "provider_type", type.getValue(), "filter", filter.getValue(),
                "target", target.getValue(), "tag_filter", tagFilter.getValue(),
                "period", period.getValue(), "range", range.getValue(),
                "offset", offset, "limit", limit);
    }

    /**
     * 特集をIDで取得する。
     */
    public PickupProgram getPickupById(String pickupId)
            throws InvalidRequestException, UnauthorizedException,
            ForbiddenException, NotFoundException, ServerErrorException, MaintenanceException,
            ServiceUnavailableException, ResponseTimeoutException, InvalidResponseException,
            ServiceException {
        // The ID is URL-encoded so characters such as '/' or '?' cannot change the path or begin a
        // query.
        return getPickup("/v1/pickups/" + encode(pickupId));
    }

    /**
     * 生放送の番組IDで特集を取得する。
     */
    public PickupProgram getPickupByLiveId(String liveId)
            throws InvalidRequestException, UnauthorizedException,
            ForbiddenException, NotFoundException, ServerErrorException, MaintenanceException,
            ServiceUnavailableException, ResponseTimeoutException, InvalidResponseException,
            ServiceException {
        // Same as getPickupById, but the encoded live ID goes under /v1/pickups/live/.
        return getPickup("/v1/pickups/live/" + encode(liveId));
    }

    private PickupProgram getPickup(String path)
            throws InvalidRequestException, UnauthorizedException,
            ForbiddenException, NotFoundException, ServerErrorException, MaintenanceException,
            ServiceUnavailableException, ResponseTimeoutException, InvalidResponseException,
            ServiceException {
        // No query string is added here, and any NetworkClient exception propagates to the caller
        // unchanged.
        final String body = client.get(request.getConfig().getApiBaseUrl() + path, headers());
        try {
            return PickupProgram.fromJson(new JSONObject(body));
        } catch (JSONException e) {
            // The raw body goes into the message so the unexpected reply can be inspected.
            throw new InvalidResponseException("invalid pickup: " + body, e);
        }
    }

    /**
     * @param query 名前と値を交互に並べたもの。値がnullの組は送らない。
     */
    private ListResponse<LiveProgram> getList(String path, Object... query) throws ApiException {
        final StringBuilder url = new StringBuilder(request.getConfig().getApiBaseUrl()).append(path);
        // The first pair that is sent gets '?' and every later one gets '&', so skipped null pairs
        // never leave a stray separator.
        char separator = '?';
        // Pairs are read two at a time, so query must have even length, with names at even indexes
        // and values at odd ones.
        for (int i = 0; i < query.length; i += 2) {
            if (query[i + 1] != null) {
                // Names are appended as given. Values go through String.valueOf and encode, so the
                // int 20 becomes "20" and "a b" becomes "a+b".
                url.append(separator).append(query[i]).append('=').append(encode(String.valueOf(query[i + 1])));
                separator = '&';
            }
        }
        final String body = client.get(url.toString(), headers());
        try {
            // Expects {"programs":[...]}. An empty array yields a response whose isEmpty is true.
            final JSONArray array = new JSONObject(body).getJSONArray("programs");
            final List<LiveProgram> programs = new ArrayList<LiveProgram>();
            for (int i = 0; i < array.length(); i++) {
                // A single entry that fails to parse fails the whole list.
                programs.add(LiveProgram.fromJson(array.getJSONObject(i)));
            }
            return new ProgramListResponse<LiveProgram>(programs);
        } catch (JSONException e) {
            throw new InvalidResponseException("invalid program list: " + body, e);
        }
    }

    private Map<String, String> headers() {
        // A fresh map is built on every call, so no request carries headers left over from an
        // earlier one.
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", deviceInfo.getUserAgent());
        final String token = request.getAccount().getAccessToken();
        // With no token, the request goes out without an Authorization header.
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
}
