/*
 * ApiException that NetworkClient.raise throws for HTTP 401, carrying the status and a message
 * with the body.
 */
package jp.solveren.android.sdk.data.api.exception.request;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * 認証されていない時の例外。
 */
public class UnauthorizedException extends ApiException {

    public UnauthorizedException(int statusCode, String message) {
        super(statusCode, message);
    }
}
