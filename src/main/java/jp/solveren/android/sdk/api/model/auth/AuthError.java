/*
 * Holds why a login failed: an HTTP status and message. LoginTask builds one from an ApiException,
 * or with status 0 when the reply could not be parsed.
 */
package jp.solveren.android.sdk.api.model.auth;

/**
 * ログインに失敗した理由。
 */
public final class AuthError {

    private final int statusCode;

    private final String message;

    public AuthError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    /**
     * @return サーバーが断った時はそのHTTPステータス、応答が無かった時は0
     */
    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
