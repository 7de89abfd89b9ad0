/*
 * Thrown by NetworkClient for any 4xx status other than 401, 403 and 404, for example 400 or 429.
 */
package jp.solveren.android.sdk.data.api.exception.request;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * リクエストが不正な時の例外。
 */
public class InvalidRequestException extends ApiException {

    public InvalidRequestException(int statusCode, String message) {
        super(statusCode, message);
    }
}
