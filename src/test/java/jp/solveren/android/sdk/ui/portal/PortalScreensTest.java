/*
 * Robolectric tests that drive the portal screens against a LiveApiServer stub, which setUp starts
 * fresh for each test. setUp points SdkCore at the stub's URL and keeps the session that every
 * view under test shares. Loads run in the background and post their results to the main looper,
 * so checks go through waitFor, which idles that looper until a condition holds. Screens are read
 * through texts, which flattens every TextView into lines, so one string compare checks both
 * content and order. The tests cover the portal dialog's walkthrough-then-menu flow, the looping
 * programs pager with its tabs and load errors, and the menu's login state, news dialogs, listener
 * calls and external links.
 */
package jp.solveren.android.sdk.ui.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.NewsStore;
import jp.solveren.android.sdk.core.SdkCore;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.ui.ManagedDialogFragment;
import jp.solveren.android.sdk.ui.portal.viewpager.SdkPortalLoopViewPager;
import jp.solveren.android.sdk.ui.walkthrough.WalkthroughView;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {

    /**
     * Started in setUp and stopped in tearDown; the pager test also stops it partway through so
     * that later loads fail.
     */
    private LiveApiServer server;
    private Activity activity;
    private OAuthRequest session;
    /**
     * Filled in call order by the listener that newMenu installs. JUnit makes a new test instance
     * for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = LiveApiServer.start();
        // activity() builds the activity and stores it in the field before SdkCore receives it, so
        // every test can use the same activity. The server URL sends all SDK requests to the local
        // stub.
        SdkCore.initialize(activity(), new SdkCore.Settings("sv-horror3", server.getUrl(), "horror3-sdk://login"));
        // Taken only after initialize; the menu test relies on initialize having already started
        // loading the news.
        session = SdkCore.getInstance().getSession();
    }

    private Activity activity() {
        // setup() moves the activity through create, start and resume, so it can host views and
        // fragments right away.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return activity;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: background loads post their results there. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 tries with a 20 ms sleep give roughly five seconds, plus idle time, before the test
        // fails.
        for (int i = 0; i < 250; i++) {
            // The looper is idled before each check, so results that were already posted are
            // applied before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The text of every TextView under the view, one per line. */
    private static String texts(View view) {
        // A TextView is a leaf and gives its text plus a newline. Buttons are TextViews too, so
        // button labels such as "More channels" appear in the text.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        // The instanceof check in the loop condition makes a leaf that is not a TextView yield an
        // empty string. Children are visited depth-first in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private ViewAnimator openPortal() {
        PortalWalkthroughView portal = new PortalWalkthroughView(activity, session,
                new Handler(Looper.getMainLooper()), Arrays.asList("pk01", "lv1003"));
        ManagedDialogFragment fragment = new ManagedDialogFragment();
        fragment.setContentView(portal);
        // The fragment is shown under the view's tag name, so findContentView and isShowing can
        // find it again by that same tag.
        fragment.show(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
        // Commits the show at once, so the dialog's views exist before findViewById looks for the
        // animator.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The animator's current child is the page on screen; the tests swap pages through it.
        return (ViewAnimator) portal.findViewById(R.id.niconico_sdk_prefix_dialog_view_manager_viewanimator);
    }

    @Test
    public void walkthroughShowsOnceThenTheMenuButtonOpensTheMenu() throws Exception {
        ViewAnimator pages = openPortal();
        assertTrue(pages.getCurrentView() instanceof WalkthroughView);
        pages.getCurrentView().findViewById(R.id.sdk_walkthrough_confirm).performClick();
        View programs = pages.getCurrentView();
        // After confirm, the walkthrough is not kept: the animator holds only the programs page.
        assertEquals(1, pages.getChildCount());
        // As the pager test's own comment says, the pickups keep the order of the ids given. So
        // "pk01", "lv1003" list the official launch first, the reverse of the pager test's order.
        waitFor(() -> texts(programs).contains("Watch the official launch\nCan the record fall today?\n"));
        // The dialog is closed through its tag, and the looper is idled so the dismissal finishes
        // before the portal is opened again.
        ManagedDialogFragment.findContentView(activity.getFragmentManager(), PortalWalkthroughView.getTagName()).close();
        shadowOf(Looper.getMainLooper()).idle();

        // On the second opening the walkthrough is skipped, and the programs pager is the first
        // page.
        pages = openPortal();
        assertTrue(pages.getCurrentView().findViewById(R.id.niconico_sdk_prefix_portal_programs_rootview_viewpager) != null);
        View button = pages.getCurrentView().findViewById(R.id.sdk_portal_menu_button);
        button.performClick();
        // While the menu is showing, the menu button stops taking clicks.
        assertFalse(button.isClickable());
        assertTrue(pages.getCurrentView() instanceof PortalMenuView);
        pages.getCurrentView().findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_home).performClick();
        // Home brings back the same programs page. The proof is that the button found there is the
        // very same object.
        assertTrue(pages.getCurrentView().findViewById(R.id.sdk_portal_menu_button) == button);
        button.performClick();
        // Start live must dismiss the whole portal dialog, which the isShowing check below
        // confirms.
        pages.getCurrentView().findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_start_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ManagedDialogFragment.isShowing(activity.getFragmentManager(), PortalWalkthroughView.getTagName()));
    }

    private View page(SdkPortalLoopViewPager pager, Class<?> type) {
        // Only children the pager has laid out are searched. A page that is not among them fails
        // the test with an AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError(type + " is not laid out");
    }

    /** Drags by that share of the width, lets go and lets the scroll end. */
    private static void swipe(SdkPortalLoopViewPager pager, float share) {
        // A positive share drags to the left, toward the next page. At 0.6 of the width the drag
        // passes the halfway point, so the pager settles on the neighbouring page.
        pager.beginFakeDrag();
        pager.fakeDragBy(-share * pager.getWidth());
        pager.endFakeDrag();
        // One second of looper time lets the settle animation run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing draws during the test, so computeScroll is called by hand to apply the
        // scroller's final position.
        pager.computeScroll();
        pager.computeScroll();
    }

    @Test
    public void tabsFollowSelectionMoreAndSortChangeAndShowLoadErrors() throws Exception {
        // The programs view is used directly as the activity's content, without the portal dialog
        // around it.
        ProgramsPortalView portal = new ProgramsPortalView(activity, session, Arrays.asList("pk02", "lv3001"));
        activity.setContentView(portal);
        SdkPortalLoopViewPager pager = (SdkPortalLoopViewPager) portal.findViewById(R.id.niconico_sdk_prefix_portal_programs_rootview_viewpager);
        ViewGroup dots = (ViewGroup) portal.findViewById(R.id.niconico_sdk_prefix_portal_programs_rootview_indicator);
        // There is one dot per page, and the selected dot tracks the current item.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // The first page loads the pickups in the given order and hands the community page its programs.
        waitFor(() -> texts(page(pager, PickupProgramsView.class)).equals(
                "Can the record fall today?\nWatch the official launch\nMore channels\nDaily ranking\n"));
        View community = page(pager, CommunityProgramsView.class);
        waitFor(() -> texts(community).startsWith("On air\nRanking\nSpeedrun attempt\n"));

        // Jumping without animation still moves the selected dot from the first page to the third.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        waitFor(() -> texts(page(pager, ChannelProgramsView.class)).startsWith("Official launch stream\nTournament final\n"));

        // The pages loop: a swipe on from the last page shows the first, and one back the last again.
        swipe(pager, 0.6f);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());
        swipe(pager, -0.6f);
        assertEquals(2, pager.getCurrentItem());
        // Looping adds no extra pages: the pager still lays out exactly three children.
        assertEquals(3, pager.getChildCount());

        pager.setCurrentItem(0, false);
        // "More" jumps to the channel page at index 2.
        page(pager, PickupProgramsView.class).findViewById(R.id.sdk_portal_pickup_more).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Daily ranking jumps to the community page at index 1, with the ranking tab selected
        // instead of on air.
        page(pager, PickupProgramsView.class).findViewById(R.id.sdk_portal_pickup_daily_ranking).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(community.findViewById(R.id.sdk_portal_community_ranking).isSelected());
        assertFalse(community.findViewById(R.id.sdk_portal_community_on_air).isSelected());
        // The ranking list differs from the on-air list checked earlier, so the tab switch really
        // reloaded the content.
        waitFor(() -> texts(community).startsWith("On air\nRanking\nBeginner guide\nRecord speedrun\n"));

        // With the stub down, tapping on air reloads the tab and shows the error line in place of
        // the programs.
        server.stop();
        community.findViewById(R.id.sdk_portal_community_on_air).performClick();
        waitFor(() -> texts(community).equals("On air\nRanking\nThe programs could not be loaded.\n"));
        // With the server already stopped, a new pickup page for one id shows "No programs" rather
        // than the error line the community page shows.
        View none = new PickupProgramsView(activity, session, Arrays.asList("pk99"));
        waitFor(() -> texts(none).startsWith("No programs\n"));
    }

    /**
     * Each of the five listener methods appends its label to events, so the test can check the
     * order of calls.
     */
    private PortalMenuView newMenu() {
        PortalMenuView menu = new PortalMenuView(activity, session);
        menu.setOnMenuMainViewListener(new PortalMenuView.MenuMainViewListener() {
            public void onLoginClick() { events.add("login"); }
            public void onStartLiveClick() { events.add("start live"); }
            public void onHomeClick() { events.add("home"); }
            public void onNewsClick() { events.add("news"); }
            public void onNewsDialogDismissed() { events.add("dismissed"); }
        });
        return menu;
    }

    /**
     * Compares the account label, and the drawable resource the login icon's background was
     * created from, read through the Robolectric shadow.
     */
    private void checkLogin(PortalMenuView menu, String name, int icon) {
        assertEquals(name, ((TextView) menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_account_name)).getText().toString());
        assertEquals(icon, shadowOf(menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login_icon).getBackground()).getCreatedFromResId());
    }

    /**
     * Row r of the news is child 1 + 2r of the container, which matches the seven children counted
     * for three news items. Each call builds a new menu, yet its listener still writes to the same
     * events list.
     */
    private void clickNewsButton(int row, int button) {
        ((ViewGroup) newMenu().findViewById(R.id.niconico_sdk_prefix_portal_niconico_news)).getChildAt(1 + 2 * row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must equal the body stored for that row in the session's NewsStore.
        assertEquals(NewsStore.getInstance(session).getNewsList().get(row).getBody(), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the positive and the negative button close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuShowsLoginStateAndNewsAndTellsItsListenerOrOpensPages() throws Exception {
        // SdkCore.initialize started loading the news: given a moment, the first menu lists them.
        Thread.sleep(1000);
        PortalMenuView menu = newMenu();
        // Three news items give 1 + 2 × 3 = 7 children.
        assertEquals(1 + 2 * 3, ((ViewGroup) menu.findViewById(R.id.niconico_sdk_prefix_portal_niconico_news)).getChildCount());
        // Logged out, the label reads "Log in" and the icon uses the inactive login drawable.
        checkLogin(menu, "Log in", R.drawable.niconico_sdk_prefix_portal_menu_selector_login_inactive_icon);

        // The first click logs in through the stub, which is asynchronous, so the test waits for
        // the account state.
        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login).performClick();
        waitFor(() -> session.getAccount().getState().isLoggedIn());
        // The labels change only after focus is regained; this call makes the menu refresh its
        // login display.
        menu.onWindowFocusChanged(true);
        checkLogin(menu, "kaidan_player", R.drawable.niconico_sdk_prefix_portal_menu_selector_login_icon);
        // The second click logs out at once: the state is checked with no wait.
        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login).performClick();
        assertFalse(session.getAccount().getState().isLoggedIn());

        clickNewsButton(0, DialogInterface.BUTTON_POSITIVE);
        clickNewsButton(2, DialogInterface.BUTTON_NEGATIVE);
        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_start_live).performClick();
        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_home).performClick();
        // Each news dialog reports "news" and then "dismissed", whichever button closed it. Start
        // live and home are only passed on to the listener.
        assertEquals(Arrays.asList("news", "dismissed", "news", "dismissed", "start live", "home"), events);

        // Each of these three rows starts an ACTION_VIEW activity on a URL under the stub server.
        for (int row : new int[] {R.id.niconico_sdk_prefix_portal_menu_mainview_ranking,
                R.id.niconico_sdk_prefix_portal_menu_mainview_newarrivals,
                R.id.niconico_sdk_prefix_portal_menu_mainview_niconico_app}) {
            menu.findViewById(row).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith(server.getUrl() + "/"));
        }
    }
}
