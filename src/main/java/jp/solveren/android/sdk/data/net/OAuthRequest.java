/*
 * Keeps a fixed connection Config and one current Account. logIn and logOut never change an
 * Account; they replace it with a new one. So the state, user and token that getAccount returns
 * always come from the same Account. The session starts logged out.
 */
package jp.solveren.android.sdk.data.net;

/**
 * APIの呼び出しに使うセッション。
 * <p>
 * 接続先の設定と、ログイン中のアカウントを保持する。
 * </p>
 */
public final class OAuthRequest {

    /**
     * 接続先の設定。
     */
    public static final class Config {

        private final String apiBaseUrl;

        private final String callbackUrl;

        public Config(String apiBaseUrl, String callbackUrl) {
            this.apiBaseUrl = apiBaseUrl;
            this.callbackUrl = callbackUrl;
        }

        public String getApiBaseUrl() {
            return apiBaseUrl;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }
    }

    /**
     * ログイン中のユーザー。
     */
    public static final class User {

        private final String name;

        public User(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * アカウントの状態。
     */
    public enum State {
        LOGGED_IN,
        LOGGED_OUT;

        public boolean isLoggedIn() {
            return this == LOGGED_IN;
        }
    }

    /**
     * アカウント。ログアウト中はユーザーとトークンを持たない。
     */
    public static final class Account {

        private final State state;

        private final User user;

        private final String accessToken;

        /**
         * Package-private, so only code in this package creates accounts. Within this class, user
         * and token are null exactly when the state is LOGGED_OUT.
         */
        Account(State state, User user, String accessToken) {
            this.state = state;
            this.user = user;
            this.accessToken = accessToken;
        }

        public State getState() {
            return state;
        }

        public User getUser() {
            return user;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }

    private final Config config;

    /**
     * Volatile, so an account swapped in on one thread is seen by getAccount on any other thread
     * without locking.
     */
    private volatile Account account = new Account(State.LOGGED_OUT, null, null);

    public OAuthRequest(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * ログインしたアカウントに切り替える。
     */
    public void logIn(String userName, String accessToken) {
        // A fresh Account is built instead of editing fields, so a concurrent reader never pairs
        // the new state with the old token.
        account = new Account(State.LOGGED_IN, new User(userName), accessToken);
    }

    /**
     * ログアウトしたアカウントに切り替える。
     */
    public void logOut() {
        account = new Account(State.LOGGED_OUT, null, null);
    }
}
