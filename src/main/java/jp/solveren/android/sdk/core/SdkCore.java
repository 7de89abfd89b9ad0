/*
 * Entry point that the host app sets up once. initialize stores a singleton holding the
 * application context, the settings and one OAuthRequest built from the base URL and callback URL.
 * It also starts the news load for that session. login runs a LoginTask: the task POSTs the
 * service ID and callback URL as a form, writes the returned user name and token into the same
 * session, and then reports to the listener on the main thread. logout calls logOut on that same
 * session. getInstance returns null until initialize has run.
 */
package jp.solveren.android.sdk.core;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;

import jp.solveren.android.sdk.api.model.auth.AuthError;
import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.NetworkClient;
import jp.solveren.android.sdk.data.net.OAuthRequest;

/**
 * SDKの入口。
 * <p>
 * 利用するアプリが起動時に一度だけ設定を渡す。ログインとログアウトは、ここが持つ一つのセッションの
 * アカウントを切り替える。
 * </p>
 */
public final class SdkCore {

    /**
     * 利用するアプリの設定。
     */
    public static final class Settings {

        private final String serviceId;

        private final String apiBaseUrl;

        private final String callbackUrl;

        /**
         * @param serviceId   サービスID
         * @param apiBaseUrl  APIの接続先、例えば"https://api.example.com"
         * @param callbackUrl ログインのコールバックURL
         */
        public Settings(String serviceId, String apiBaseUrl, String callbackUrl) {
            this.serviceId = serviceId;
            this.apiBaseUrl = apiBaseUrl;
            this.callbackUrl = callbackUrl;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getApiBaseUrl() {
            return apiBaseUrl;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }
    }

    /**
     * ログインの結果を受け取るリスナー。メインスレッドで呼ばれる。
     */
    public interface LoginListener {

        void onLoginSuccess();

        void onLoginFailure(AuthError error);
    }

    /**
     * Each initialize call replaces this with a new core, and with it a new session.
     */
    private static SdkCore instance;

    private final Context context;

    private final Settings settings;

    /**
     * Created once per core. login and logout call logIn and logOut on this same object, so anyone
     * holding it sees the account change.
     */
    private final OAuthRequest session;

    private SdkCore(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;
        this.session = new OAuthRequest(
                new OAuthRequest.Config(settings.getApiBaseUrl(), settings.getCallbackUrl()));
    }

    /**
     * 起動時に設定を渡す。
     */
    public static void initialize(Context context, Settings settings) {
        // Only the application context is kept, so the core never holds on to an Activity for the
        // life of the process.
        instance = new SdkCore(context.getApplicationContext(), settings);
        // The returned store is ignored. The call is made so the news load starts as soon as the
        // session exists.
        NewsStore.getInstance(instance.session);
    }

    public static SdkCore getInstance() {
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getServiceId() {
        return settings.getServiceId();
    }

    /**
     * @return 画面に渡す、このSDKの一つのセッション
     */
    public OAuthRequest getSession() {
        return session;
    }

    /**
     * サービスIDとコールバックURLでログインする。結果はメインスレッドで通知する。
     */
    public void login(LoginListener listener) {
        // Each call needs a new task, because an AsyncTask instance can execute only once.
        new LoginTask(this, listener).execute();
    }

    public void logout() {
        session.logOut();
    }

    /**
     * ログインを行う{@link AsyncTask}。
     */
    static final class LoginTask extends AsyncTask<Void, Void, AuthError> {

        final SdkCore core;

        final LoginListener listener;

        LoginTask(SdkCore core, LoginListener listener) {
            this.core = core;
            this.listener = listener;
        }

        @Override
        protected AuthError doInBackground(Void... params) {
            try {
                // Both form values are URL-encoded. For example, a service ID "my app" is sent as
                // service_id=my+app.
                final String body = new NetworkClient().post(
                        core.settings.getApiBaseUrl() + "/v1/oauth/login",
                        Collections.singletonMap("User-Agent",
                                new DeviceInfo(core.context).getUserAgent()),
                        "service_id=" + URLEncoder.encode(core.settings.getServiceId(), "UTF-8")
                                + "&callback_url=" + URLEncoder.encode(core.settings.getCallbackUrl(), "UTF-8"));
                // Expects {"user":{"name":...},"access_token":...}. The session is changed only
                // after both values have been read.
                final JSONObject json = new JSONObject(body);
                core.session.logIn(json.getJSONObject("user").getString("name"),
                        json.getString("access_token"));
                return null;
            } catch (ApiException e) {
                // The status is 0 for timeouts and transport failures, which carry no HTTP
                // response.
                return new AuthError(e.getStatusCode(), e.getMessage());
            } catch (JSONException e) {
                // A body that cannot be parsed is reported with status 0, the same as a missing
                // response.
                return new AuthError(0, "invalid login response: " + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                // The Java platform always supports UTF-8, so this branch is not expected to run.
                throw new AssertionError(e);
            }
        }

        @Override
        protected void onPostExecute(AuthError error) {
            // Runs on the main thread, as the LoginListener contract requires.
            if (error == null) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailure(error);
            }
        }
    }
}
