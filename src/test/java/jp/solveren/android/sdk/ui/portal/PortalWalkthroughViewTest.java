package jp.solveren.android.sdk.ui.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ViewAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkCore;
import jp.solveren.android.sdk.domain.preference.SdkPreferences;
import jp.solveren.android.sdk.ui.ManagedDialogFragment;
import jp.solveren.android.sdk.ui.walkthrough.WalkthroughView;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class PortalWalkthroughViewTest {

    private LiveApiServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PortalWalkthroughView newPortal() {
        return new PortalWalkthroughView(activity, SdkCore.getInstance().getSession(),
                new Handler(Looper.getMainLooper()), Arrays.asList("pk01", "lv1003"));
    }

    @Test
    public void walkthroughShowsOnceThenTheProgramsOpenAtOnce() throws Exception {
        PortalWalkthroughView portal = newPortal();
        ManagedDialogFragment fragment = new ManagedDialogFragment();
        fragment.setContentView(portal);
        fragment.show(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ViewAnimator animator = (ViewAnimator) portal.findViewById(R.id.niconico_sdk_prefix_dialog_view_manager_viewanimator);
        assertTrue(animator.getCurrentView() instanceof WalkthroughView);

        animator.getCurrentView().findViewById(R.id.sdk_walkthrough_confirm).performClick();
        assertTrue(new SdkPreferences(activity, SdkPreferences.Type.LIVE_WALKTHROUGH).getBoolean("walkthrough_confirmed", false));
        View programs = portal.programsView.getView();
        assertSame(programs, animator.getCurrentView());
        assertEquals(1, animator.getChildCount());
        PortalTestSupport.waitFor(() -> PortalTestSupport.texts(programs).contains("Watch the official launch"));

        PortalWalkthroughView next = newPortal();
        assertSame(next.programsView.getView(), next.getFirstView());
    }
}
