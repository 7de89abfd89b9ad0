package jp.solveren.android.sdk.data.api.live;

import java.util.List;

/**
 * 番組リストの応答。
 *
 * @param <T> 番組の種類
 */
public interface ListResponse<T> {

    /**
     * @return 番組が無い時はtrue
     */
    boolean isEmpty();

    /**
     * @return 番組のリスト
     */
    List<T> getPrograms();
}
