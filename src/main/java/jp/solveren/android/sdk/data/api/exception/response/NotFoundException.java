/*
 * ApiException that NetworkClient.raise throws for HTTP 404, carrying the status and a message
 * with the body.
 */
package jp.solveren.android.sdk.data.api.exception.response;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * 対象が見つからない時の例外。
 */
public class NotFoundException extends ApiException {

    public NotFoundException(int statusCode, String message) {
        super(statusCode, message);
    }
}
