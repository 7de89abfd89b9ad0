package jp.solveren.android.sdk.ui.portal;

import static jp.solveren.android.sdk.ui.portal.PortalTestSupport.find;
import static jp.solveren.android.sdk.ui.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.NewsStore;
import jp.solveren.android.sdk.core.SdkCore;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.domain.preference.SdkPreferences;
import jp.solveren.android.sdk.ui.ManagedDialogFragment;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class PortalMenuViewTest {

    private LiveApiServer server;
    private Activity activity;
    private OAuthRequest session;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        session = SdkCore.getInstance().getSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    private String name(PortalMenuView menu) {
        return ((TextView) menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_account_name)).getText().toString();
    }

    private int icon(PortalMenuView menu) {
        return shadowOf(menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login_icon).getBackground()).getCreatedFromResId();
    }

    private void clickNewsButton(int row, int button) {
        ViewGroup news = (ViewGroup) newMenu().findViewById(R.id.niconico_sdk_prefix_portal_niconico_news);
        news.getChildAt(1 + 2 * row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(NewsStore.getInstance(session).getNewsList().get(row).getBody(), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void menuShowsLoginStateNewsAndTellsItsListener() throws Exception {
        // Built before the news arrive, the menu has no news list; the next one shows them.
        PortalMenuView menu = newMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.niconico_sdk_prefix_portal_niconico_news).getVisibility());
        assertEquals("Log in", name(menu));
        assertEquals(R.drawable.niconico_sdk_prefix_portal_menu_selector_login_inactive_icon, icon(menu));
        waitFor(() -> NewsStore.getInstance(session).getNewsList().size() == 3);
        assertEquals(1 + 2 * 3, ((ViewGroup) newMenu().findViewById(R.id.niconico_sdk_prefix_portal_niconico_news)).getChildCount());

        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login).performClick();
        waitFor(() -> session.getAccount().getState().isLoggedIn());
        menu.onWindowFocusChanged(true);
        assertEquals("kaidan_player", name(menu));
        assertEquals(R.drawable.niconico_sdk_prefix_portal_menu_selector_login_icon, icon(menu));
        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_login).performClick();
        assertFalse(session.getAccount().getState().isLoggedIn());

        clickNewsButton(0, DialogInterface.BUTTON_POSITIVE);
        clickNewsButton(2, DialogInterface.BUTTON_NEGATIVE);
        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_start_live).performClick();
        menu.findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_home).performClick();
        assertEquals(Arrays.asList("news", "dismissed", "news", "dismissed", "start live", "home"), events);

        int[] rows = {R.id.niconico_sdk_prefix_portal_menu_mainview_ranking,
                R.id.niconico_sdk_prefix_portal_menu_mainview_newarrivals,
                R.id.niconico_sdk_prefix_portal_menu_mainview_niconico_app};
        for (int row : rows) {
            menu.findViewById(row).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().startsWith(server.getUrl() + "/"));
        }
    }

    @Test
    public void portalMenuButtonOpensTheMenuWhoseHomeReturnsAndStartLiveCloses() {
        new SdkPreferences(activity, SdkPreferences.Type.LIVE_WALKTHROUGH).edit().putBoolean("walkthrough_confirmed", true).commit();
        PortalWalkthroughView portal = new PortalWalkthroughView(activity, session,
                new Handler(Looper.getMainLooper()), Arrays.asList("pk01"));
        ManagedDialogFragment fragment = new ManagedDialogFragment();
        fragment.setContentView(portal);
        fragment.show(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ViewAnimator animator = (ViewAnimator) portal.findViewById(R.id.niconico_sdk_prefix_dialog_view_manager_viewanimator);
        View programs = animator.getCurrentView();

        SdkPortalMenuButtonView button = find(programs, SdkPortalMenuButtonView.class);
        button.performClick();
        assertFalse(button.isClickable());
        assertTrue(animator.getCurrentView() instanceof PortalMenuView);
        animator.getCurrentView().findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_home).performClick();
        assertSame(programs, animator.getCurrentView());

        button.performClick();
        animator.getCurrentView().findViewById(R.id.niconico_sdk_prefix_portal_menu_mainview_start_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ManagedDialogFragment.isShowing(activity.getFragmentManager(), PortalWalkthroughView.getTagName()));
    }
}
