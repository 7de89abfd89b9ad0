/*
 * Tests PortalDataLoader's asynchronous loads against a LiveApiServer stub, using a session from
 * SdkCore. Each load reports through a Result, which keeps program ids in order and is polled by
 * await while the main looper is idled. With needLogin false only the requested page arrives. With
 * needLogin true a second list is fetched and handed on as programs, except for a channel type
 * ranking, and an empty second list is passed as null. An HTTP failure reaches onError as its own
 * exception type and ends the chain.
 */
package jp.solveren.android.sdk.ui.portal;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.core.SdkCore;
import jp.solveren.android.sdk.data.api.exception.request.InvalidRequestException;
import jp.solveren.android.sdk.data.api.exception.request.UnauthorizedException;
import jp.solveren.android.sdk.data.api.live.ClosedLivesSortOrder;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.api.live.PickupProgram;
import jp.solveren.android.sdk.data.api.live.ProviderType;
import jp.solveren.android.sdk.data.api.live.SearchFilter;
import jp.solveren.android.sdk.data.api.live.SearchPeriod;
import jp.solveren.android.sdk.data.api.live.SearchRange;
import jp.solveren.android.sdk.data.api.live.TagFilter;
import jp.solveren.android.sdk.data.net.ApiException;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class PortalDataLoaderTest {

    private LiveApiServer server;

    private Application app;

    private OAuthRequest session;

    /** The ids of the prefetched list and of the response, or the error. */
    private static final class Result implements PortalDataLoader.ProgramListCallback,
            PortalDataLoader.ErrorResultCallback {
        List<String> programs;
        List<String> response;
        ApiException error;
        /**
         * Volatile, because await reads it in a loop while a callback may set it from another
         * thread.
         */
        volatile boolean done;

        @Override
        public void onProgramsLoaded(List<LiveProgram> programs, ListResponse<LiveProgram> response) {
            // A null list stays null, which is how a skipped or empty prefetch shows.
            this.programs = programs == null ? null : ids(programs);
            this.response = ids(response.getPrograms());
            done = true;
        }

        @Override
        public void onProgramsLoaded(ListResponse<PickupProgram> response) {
            this.response = new ArrayList<String>();
            response.getPrograms().forEach(pickup -> this.response.add(pickup.getId()));
            done = true;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
            done = true;
        }

        private static List<String> ids(List<LiveProgram> list) {
            final List<String> ids = new ArrayList<String>();
            list.forEach(program -> ids.add(program.getId()));
            return ids;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LiveApiServer.start();
        app = RuntimeEnvironment.getApplication();
        useService("sv-horror3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Re-initializing replaces the SDK instance, so the session is fetched again from it.
     */
    private void useService(String serviceId) {
        SdkCore.initialize(app, new SdkCore.Settings(serviceId, server.getUrl(), "horror3-sdk://login"));
        session = SdkCore.getInstance().getSession();
    }

    private static Result await(Result result) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when no callback has arrived within 10 seconds.
        assertTrue(result.done);
        return result;
    }

    @Test
    public void eachLoadReturnsTheRightPageInTheRightOrder() throws Exception {
        Result r = new Result();
        // needLogin is false, so nothing is prefetched and programs stays null.
        PortalDataLoader.loadCommunityRanking(app, session, 10, false, r);
        assertEquals(asList("lv1004", "lv1006"), await(r).response);
        assertNull(r.programs);

        // Each load gets a new Result, because done is never reset.
        PortalDataLoader.loadDailyRanking(app, session, ClosedLivesSortOrder.DAILY, 0, false, r = new Result());
        assertEquals(asList("lv5004", "lv5002", "lv5003", "lv5001", "lv5005"), await(r).response);

        // The 1, 1 here select lv3003, the second of the three programs that the 0, 10 CHANNEL
        // load returns in the next test.
        PortalDataLoader.loadTypeRanking(app, session, ProviderType.CHANNEL, 1, 1, false, r = new Result());
        assertEquals(asList("lv3003"), await(r).response);

        PortalDataLoader.searchPickupPrograms(app, session, "u101", ProviderType.COMMUNITY, SearchFilter.ALL,
                TagFilter.EXACT, SearchPeriod.ALL, SearchRange.ALL, 0, r = new Result());
        assertEquals(asList("lv1001", "lv1005", "lv5001"), await(r).response);
        assertNull(r.programs);

        // Pickups keep the order of their ids; the unknown one is left out.
        PortalDataLoader.loadPickupPrograms(app, session, asList("pk03", "lv1003", "pk99", "pk01"),
                r = new Result());
        // lv1003 comes back in its own slot as pk02.
        assertEquals(asList("pk03", "pk02", "pk01"), await(r).response);
    }

    @Test
    public void needLoginFetchesTheChannelListFirstExceptForAChannelRanking() throws Exception {
        Result r = new Result();
        PortalDataLoader.loadCommunityRanking(app, session, 0, true, r);
        // The prefetched channel list arrives as programs, beside a full page of 10 ranking
        // results.
        assertEquals(asList("lv3001", "lv3003", "lv3002"), await(r).programs);
        assertEquals(10, r.response.size());

        PortalDataLoader.loadDailyRanking(app, session, ClosedLivesSortOrder.WEEKLY, 0, true, r = new Result());
        // For the daily ranking the prefetch is lv6002 and lv6001. The weekly order reorders the
        // same five ids that the daily load returned.
        assertEquals(asList("lv6002", "lv6001"), await(r).programs);
        assertEquals(asList("lv5003", "lv5002", "lv5004", "lv5001", "lv5005"), r.response);

        PortalDataLoader.loadTypeRanking(app, session, ProviderType.COMMUNITY, 0, 2, true, r = new Result());
        assertEquals(asList("lv3001", "lv3003", "lv3002"), await(r).programs);
        assertEquals(asList("lv1003", "lv1008"), r.response);

        PortalDataLoader.loadTypeRanking(app, session, ProviderType.CHANNEL, 0, 10, true, r = new Result());
        // A channel type ranking skips the prefetch, and its own response is the channel list seen
        // above.
        assertNull(await(r).programs);
        assertEquals(asList("lv3001", "lv3003", "lv3002"), r.response);
    }

    @Test
    public void anEmptyChannelListIsHandedOnAsNull() throws Exception {
        // This service has no channel program on air.
        useService("sv-other");
        Result r = new Result();
        PortalDataLoader.loadCommunityRanking(app, session, 0, true, r);
        // The empty list comes through as null rather than as an empty list.
        assertNull(await(r).programs);
        assertEquals(asList("lv9001"), r.response);

        PortalDataLoader.loadTypeRanking(app, session, ProviderType.COMMUNITY, 0, 10, true, r = new Result());
        assertNull(await(r).programs);
        assertEquals(asList("lv9001"), r.response);
    }

    @Test
    public void anHttpErrorReachesOnErrorAsItsExceptionType() throws Exception {
        // A token the server never issued fails the channel prefetch, and the ranking never runs.
        session.logIn("someone", "revoked-token");
        Result r = new Result();
        PortalDataLoader.loadDailyRanking(app, session, ClosedLivesSortOrder.DAILY, 0, true, r);
        assertEquals(UnauthorizedException.class, await(r).error.getClass());
        // response stays null, so the ranking callback never ran.
        assertNull(r.response);

        session.logOut();
        // Logged out and with needLogin false, this load is answered as a bad request rather than
        // an authorization failure.
        PortalDataLoader.loadTypeRanking(app, session, ProviderType.COMMUNITY, 0, 0, false, r = new Result());
        assertEquals(InvalidRequestException.class, await(r).error.getClass());
    }
}
