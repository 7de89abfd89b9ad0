/*
 * Thrown when connecting or a blocking read passes the ten-second limit. Its status code is always
 * 0.
 */
package jp.solveren.android.sdk.data.api.exception.response;

import jp.solveren.android.sdk.data.net.ApiException;

/**
 * 応答が時間内に届かなかった時の例外。
 */
public class ResponseTimeoutException extends ApiException {

    public ResponseTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
