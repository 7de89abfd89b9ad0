/*
 * Thrown for HTTP 503 when the body does not mark maintenance. MaintenanceException covers the
 * other 503 case.
 */
package jp.solveren.android.sdk.data.api.exception.response;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * サーバーが利用できない時の例外。
 */
public class ServiceUnavailableException extends ApiException {

    public ServiceUnavailableException(int statusCode, String message) {
        super(statusCode, message);
    }
}
