/*
 * Thrown when a response body cannot be parsed as expected JSON. It always has status code 0.
 */
package jp.solveren.android.sdk.data.api.exception.response;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * 応答を読み取れなかった時の例外。
 */
public class InvalidResponseException extends ApiException {

    public InvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
