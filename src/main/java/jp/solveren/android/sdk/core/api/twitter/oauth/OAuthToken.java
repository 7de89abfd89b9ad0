package jp.solveren.android.sdk.core.api.twitter.oauth;

/**
 * An OAuth request token and its secret, as the sign-in page is opened with them.
 */
public final class OAuthToken {

    private final String token;
    private final String secret;

    /**
     * Token and secret are stored as given and never change afterwards.
     */
    public OAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
