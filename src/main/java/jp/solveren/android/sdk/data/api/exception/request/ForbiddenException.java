/*
 * ApiException that NetworkClient.raise throws for HTTP 403, carrying the status and a message
 * with the body.
 */
package jp.solveren.android.sdk.data.api.exception.request;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * アクセスが禁止されている時の例外。
 */
public class ForbiddenException extends ApiException {

    public ForbiddenException(int statusCode, String message) {
        super(statusCode, message);
    }
}
