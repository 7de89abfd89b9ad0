package jp.solveren.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import jp.solveren.android.sdk.api.model.auth.AuthError;
import jp.solveren.android.sdk.api.model.news.NewsItem;
import jp.solveren.android.sdk.core.NewsStore;
import jp.solveren.android.sdk.core.SdkCore;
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
import jp.solveren.android.sdk.ui.portal.PortalDataLoader;
import jp.solveren.stub.LiveApiServer;

/**
 * The SDK run from its start: the live API stand-in, SdkCore set up with its URL, sign-in and
 * PortalDataLoader's loads, printing what comes back. Run: mvn -B -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    private final AtomicInteger pending = new AtomicInteger();

    @Test
    public void run() throws Exception {
        final LiveApiServer server = LiveApiServer.start();
        final Application app = RuntimeEnvironment.getApplication();
        SdkCore.initialize(app, new SdkCore.Settings("sv-horror3", server.getUrl(), "horror3-sdk://login"));
        final SdkCore core = SdkCore.getInstance();
        final OAuthRequest session = core.getSession();
        System.out.println("API: " + core.getSettings().getApiBaseUrl());
        final NewsStore news = NewsStore.getInstance(session);

        pending.incrementAndGet();
        core.login(new SdkCore.LoginListener() {
            @Override
            public void onLoginSuccess() {
                System.out.println("signed in as " + session.getAccount().getUser().getName());
                pending.decrementAndGet();
            }

            @Override
            public void onLoginFailure(AuthError error) {
                System.out.println("sign-in refused: " + error.getStatusCode() + " " + error.getMessage());
                pending.decrementAndGet();
            }
        });
        await();

        PortalDataLoader.loadCommunityRanking(app, session, 0, true, new Printer("community programs"));
        await();
        PortalDataLoader.loadDailyRanking(app, session, ClosedLivesSortOrder.WEEKLY, 0, true, new Printer("weekly ranking"));
        await();
        PortalDataLoader.loadTypeRanking(app, session, ProviderType.COMMUNITY, 0, 5, false, new Printer("community ranking"));
        await();
        PortalDataLoader.searchPickupPrograms(app, session, null, ProviderType.COMMUNITY, SearchFilter.ALL,
                TagFilter.PARTIAL, SearchPeriod.PAST_DAY, SearchRange.ALL, 0, new Printer("search"));
        await();
        PortalDataLoader.loadPickupPrograms(app, session, Arrays.asList("pk01", "lv1003", "pk99"), new Printer("pickups"));
        await();

        for (NewsItem item : news.getNewsList()) {
            System.out.println("news: " + item.getTitle());
        }
        core.logout();
        System.out.println("logged in after logout: " + session.getAccount().getState().isLoggedIn());
        server.stop();
    }

    /** A callback printing the programs it is handed. */
    private final class Printer implements PortalDataLoader.ProgramListCallback,
            PortalDataLoader.ErrorResultCallback {
        final String name;

        Printer(String name) {
            this.name = name;
            pending.incrementAndGet();
        }

        @Override
        public void onProgramsLoaded(List<LiveProgram> programs, ListResponse<LiveProgram> response) {
            System.out.println(name + ":" + (programs == null ? "" : " (channels first: " + programs.size() + ")"));
            for (LiveProgram program : response.getPrograms()) {
                System.out.println("  " + program.getId() + " " + program.getViewCount() + " " + program.getTitle());
            }
            pending.decrementAndGet();
        }

        @Override
        public void onProgramsLoaded(ListResponse<PickupProgram> response) {
            System.out.println(name + ":");
            for (PickupProgram pickup : response.getPrograms()) {
                System.out.println("  " + pickup.getId() + " " + pickup.getTitle() + " -> " + pickup.getProgram().getId());
            }
            pending.decrementAndGet();
        }

        @Override
        public void onError(ApiException e) {
            System.out.println(name + " failed: " + e);
            pending.decrementAndGet();
        }
    }

    private void await() throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (pending.get() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
