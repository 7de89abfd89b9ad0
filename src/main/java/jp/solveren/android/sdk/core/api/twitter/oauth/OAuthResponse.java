package jp.solveren.android.sdk.core.api.twitter.oauth;

/**
 * The answer to a request for a token: the token and the URL of the page where the user
 * authorizes it.
 */
public final class OAuthResponse {

    private final OAuthToken token;
    private final String authUrl;

    /**
     * Both values are stored as given and unchecked; either may be null.
     */
    public OAuthResponse(OAuthToken token, String authUrl) {
        this.token = token;
        this.authUrl = authUrl;
    }

    public OAuthToken getToken() {
        return token;
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
