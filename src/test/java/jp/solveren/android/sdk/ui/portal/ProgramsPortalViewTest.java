package jp.solveren.android.sdk.ui.portal;

import static jp.solveren.android.sdk.ui.portal.PortalTestSupport.texts;
import static jp.solveren.android.sdk.ui.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkCore;
import jp.solveren.android.sdk.ui.portal.viewpager.SdkPortalLoopViewPager;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramsPortalViewTest {

    private LiveApiServer server;
    private ProgramsPortalView portal;
    private SdkPortalLoopViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        portal = new ProgramsPortalView(activity, SdkCore.getInstance().getSession(), Arrays.asList("pk02", "lv3001"));
        activity.setContentView(portal);
        pager = (SdkPortalLoopViewPager) portal.findViewById(R.id.niconico_sdk_prefix_portal_programs_rootview_viewpager);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View page(Class<?> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private boolean dotSelected(int index) {
        ViewGroup indicator = (ViewGroup) portal.findViewById(R.id.niconico_sdk_prefix_portal_programs_rootview_indicator);
        return indicator.getChildAt(index).isSelected();
    }

    @Test
    public void tabsFollowSelectionMoreAndSortChange() throws Exception {
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(dotSelected(0));
        // The first page loads the pickups in the given order and hands the other pages their programs.
        waitFor(() -> texts(page(PickupProgramsView.class)).equals("Can the record fall today?\nWatch the official launch\n"
                + "More channels\nDaily ranking\n"));
        View community = page(CommunityProgramsView.class);
        waitFor(() -> texts(community).startsWith("On air\nRanking\nSpeedrun attempt\n"));

        pager.setCurrentItem(2, false);
        assertTrue(dotSelected(2));
        assertFalse(dotSelected(0));
        waitFor(() -> texts(page(ChannelProgramsView.class)).startsWith("Official launch stream\nTournament final\n"));

        pager.setCurrentItem(0, false);
        page(PickupProgramsView.class).findViewById(R.id.sdk_portal_pickup_more).performClick();
        assertEquals(2, pager.getCurrentItem());

        pager.setCurrentItem(0, false);
        page(PickupProgramsView.class).findViewById(R.id.sdk_portal_pickup_daily_ranking).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(community.findViewById(R.id.sdk_portal_community_ranking).isSelected());
        assertFalse(community.findViewById(R.id.sdk_portal_community_on_air).isSelected());
        waitFor(() -> texts(community).startsWith("On air\nRanking\nBeginner guide\nRecord speedrun\n"));
    }

    @Test
    public void aFailedLoadShowsTheError() throws Exception {
        waitFor(() -> texts(portal).contains("Watch the official launch"));
        View community = page(CommunityProgramsView.class);
        server.stop();
        community.findViewById(R.id.sdk_portal_community_ranking).performClick();
        waitFor(() -> texts(community).equals("On air\nRanking\nThe programs could not be loaded.\n"));
    }
}
