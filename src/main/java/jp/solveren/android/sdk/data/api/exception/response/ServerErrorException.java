/*
 * Thrown by NetworkClient for 5xx statuses other than 503, which has two exception types of its
 * own.
 */
package jp.solveren.android.sdk.data.api.exception.response;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * サーバーでエラーが起きた時の例外。
 */
public class ServerErrorException extends ApiException {

    public ServerErrorException(int statusCode, String message) {
        super(statusCode, message);
    }
}
