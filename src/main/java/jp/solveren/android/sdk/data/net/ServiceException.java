/*
 * An ApiException built either from a status code and message for a response, or from a message
 * and the failure that caused it.
 */
package jp.solveren.android.sdk.data.net;

/**
 * サーバーに接続できなかった時、または他の例外に当てはまらない応答の時の例外。
 */
public class ServiceException extends ApiException {

    public ServiceException(int statusCode, String message) {
        super(statusCode, message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
