/*
 * Base exception for failed API calls. It holds the HTTP status, or 0 when no response arrived, as
 * with timeouts and unparseable bodies.
 */
package jp.solveren.android.sdk.data.net;

/**
 * APIの呼び出しに失敗した時の例外。
 */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
        // This constructor is for failures with no HTTP response, so the status is fixed at 0.
        this.statusCode = 0;
    }

    /**
     * @return HTTPのステータスコード、応答が無かった時は0。
     */
    public int getStatusCode() {
        return statusCode;
    }
}
