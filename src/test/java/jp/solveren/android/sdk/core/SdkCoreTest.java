/*
 * Checks SdkCore sign-in and sign-out against a LiveApiServer stub that each test starts and
 * stops. The login helper re-initializes the SDK with a service id, a base URL and a callback URL,
 * then starts a login. It polls until the Listener records an outcome and requires exactly one,
 * delivered on the main looper. The tests then read the session's account to see whether that
 * outcome really changed the signed-in state.
 */
package jp.solveren.android.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.api.model.auth.AuthError;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /**
     * Replaced after the stop in the failure test, so tearDown always finds a running server to
     * stop.
     */
    private LiveApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records each outcome and the looper it was delivered on. */
    private static final class Listener implements SdkCore.LoginListener {
        final List<Object> results = new ArrayList<Object>();
        Looper looper;

        @Override
        public void onLoginSuccess() {
            looper = Looper.myLooper();
            results.add("success");
        }

        @Override
        public void onLoginFailure(AuthError error) {
            looper = Looper.myLooper();
            results.add(error);
        }
    }

    /**
     * Re-initializing on every call lets one test try several base and callback URLs in turn.
     * Idling the main looper on each 10 ms pass runs the tasks posted to it, which is where the
     * outcome has to arrive. The wait gives up after 10 seconds, and the size check then fails.
     */
    private static Listener login(String baseUrl, String callbackUrl) throws InterruptedException {
        SdkCore.initialize(RuntimeEnvironment.getApplication(),
                new SdkCore.Settings("sv-horror3", baseUrl, callbackUrl));
        final Listener listener = new Listener();
        SdkCore.getInstance().login(listener);
        final long end = System.currentTimeMillis() + 10000;
        while (listener.results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One entry rules out both a missing and a repeated callback.
        assertEquals(1, listener.results.size());
        assertSame(Looper.getMainLooper(), listener.looper);
        return listener;
    }

    @Test
    public void loginSignsTheSessionInAndLogoutSignsItOut() throws Exception {
        final Listener listener = login(server.getUrl(), "horror3-sdk://login");
        // Held across logout, so the checks below show logout changing this same session's
        // account.
        final OAuthRequest session = SdkCore.getInstance().getSession();

        assertEquals("success", listener.results.get(0));
        assertTrue(session.getAccount().getState().isLoggedIn());
        assertEquals("kaidan_player", session.getAccount().getUser().getName());

        SdkCore.getInstance().logout();
        assertFalse(session.getAccount().getState().isLoggedIn());
        assertNull(session.getAccount().getUser());
    }

    @Test
    public void aRefusedOrFailedSignInReachesOnLoginFailure() throws Exception {
        // The server refuses a callback URL the service did not register.
        AuthError error = (AuthError) login(server.getUrl(), "other-app://login").results.get(0);
        assertEquals(401, error.getStatusCode());
        assertFalse(SdkCore.getInstance().getSession().getAccount().getState().isLoggedIn());

        // No server answers at all.
        final String url = server.getUrl();
        // The URL is kept so that the next login targets a port nothing answers on.
        server.stop();
        error = (AuthError) login(url, "horror3-sdk://login").results.get(0);
        // With no HTTP response at all, the status code is 0 rather than an HTTP status.
        assertEquals(0, error.getStatusCode());
        assertFalse(SdkCore.getInstance().getSession().getAccount().getState().isLoggedIn());
        server = LiveApiServer.start();
    }
}
