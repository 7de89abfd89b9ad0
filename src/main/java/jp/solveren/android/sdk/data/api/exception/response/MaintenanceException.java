/*
 * Thrown for HTTP 503 only when the body contains the quoted word "maintenance", as decided by
 * NetworkClient.raise.
 */
package jp.solveren.android.sdk.data.api.exception.response;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * サーバーがメンテナンス中の時の例外。
 */
public class MaintenanceException extends ApiException {

    public MaintenanceException(int statusCode, String message) {
        super(statusCode, message);
    }
}
