package jp.solveren.android.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.SdkCore;
import jp.solveren.android.sdk.ui.common.BackPressHandler;
import jp.solveren.android.sdk.ui.header.HeaderRefreshListener;
import jp.solveren.android.sdk.ui.portal.PortalWalkthroughView;
import jp.solveren.android.sdk.ui.walkthrough.WalkthroughView;

@RunWith(RobolectricTestRunner.class)
public class DialogViewManagerTest {

    private Activity activity;
    private int opened;
    private int closed;
    private int refreshed;

    @Before
    public void setUp() {
        SdkCore.initialize(RuntimeEnvironment.getApplication(),
                new SdkCore.Settings("sv-horror3", "http://127.0.0.1:9", "horror3-sdk://login"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ManagedDialogFragment newFragment() {
        ManagedDialogFragment fragment = new ManagedDialogFragment();
        fragment.setContentView(new PortalWalkthroughView(activity, SdkCore.getInstance().getSession(),
                new Handler(Looper.getMainLooper()), Collections.<String>emptyList()));
        fragment.setLifecycleListener(new ManagedDialogFragment.DialogLifecycleListener() {
            @Override
            public void onOpen() {
                opened++;
            }

            @Override
            public void onClose() {
                closed++;
            }
        });
        return fragment;
    }

    private DialogViewManager show() {
        newFragment().show(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return ManagedDialogFragment.findContentView(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
    }

    private HeaderButtonBar page(HeaderButtonBar.HeaderButton... buttons) {
        HeaderButtonBar page = new RefreshablePage();
        for (HeaderButtonBar.HeaderButton button : buttons) {
            page.setHeaderButtonEnabled(button);
        }
        return page;
    }

    private boolean shown(DialogViewManager manager, int id) {
        return manager.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void viewStackFollowsPushReplaceBackJumpAndClose() {
        DialogViewManager manager = show();
        assertEquals(1, opened);
        assertTrue(ManagedDialogFragment.isShowing(activity.getFragmentManager(), PortalWalkthroughView.getTagName()));
        assertTrue(manager.viewAnimator.getCurrentView() instanceof WalkthroughView);
        assertTrue(shown(manager, R.id.niconico_sdk_prefix_common_header_close_button));
        assertFalse(shown(manager, R.id.niconico_sdk_prefix_common_header_back_button));

        HeaderButtonBar refreshable = page(HeaderButtonBar.HeaderButton.HOME_AS_UP, HeaderButtonBar.HeaderButton.REFRESH);
        manager.pushView(refreshable);
        assertSame(refreshable, manager.viewAnimator.getCurrentView());
        assertTrue(shown(manager, R.id.niconico_sdk_prefix_common_header_back_button));
        assertFalse(shown(manager, R.id.niconico_sdk_prefix_common_header_close_button));
        assertTrue(shown(manager, R.id.niconico_sdk_prefix_common_header_reload_button));

        HeaderButtonBar first = page();
        manager.replaceView(first);
        assertEquals(1, manager.viewAnimator.getChildCount());
        assertFalse(shown(manager, R.id.niconico_sdk_prefix_common_header_reload_button));
        View second = page();
        manager.pushView(second);
        manager.pushView(page());
        manager.jumpToPrev();
        assertSame(second, manager.viewAnimator.getCurrentView());
        manager.pushView(page());
        manager.jumpToView(first);
        assertSame(first, manager.viewAnimator.getCurrentView());
        assertEquals(1, manager.viewAnimator.getChildCount());

        manager.handleBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed);
        assertFalse(ManagedDialogFragment.isShowing(activity.getFragmentManager(), PortalWalkthroughView.getTagName()));

        // Never shown: the close reaches no listener.
        ManagedDialogFragment notShown = newFragment();
        notShown.contentView.close();
        assertEquals(1, closed);
    }

    @Test
    public void pagesTakeBackAndHeaderClicksByTheirOwnRules() {
        DialogViewManager manager = show();
        RefreshablePage refreshable = (RefreshablePage) page(HeaderButtonBar.HeaderButton.HOME_AS_UP, HeaderButtonBar.HeaderButton.REFRESH);
        manager.pushView(refreshable);
        // The close button gives way to reload on a page that refreshes; the reload reaches the page.
        manager.findViewById(R.id.niconico_sdk_prefix_common_header_close_button).performClick();
        manager.findViewById(R.id.niconico_sdk_prefix_common_header_reload_button).performClick();
        assertEquals(1, refreshed);
        assertEquals(0, closed);

        // A page that handles back itself keeps the stack.
        refreshable.consumeBack = true;
        manager.handleBackPressed();
        assertSame(refreshable, manager.viewAnimator.getCurrentView());

        // A view that is not on the stack becomes its only view.
        View elsewhere = page();
        manager.jumpToView(elsewhere);
        assertSame(elsewhere, manager.viewAnimator.getCurrentView());
        assertEquals(1, manager.viewAnimator.getChildCount());

        // Publish: new and resume exclude each other, and the label follows the last one enabled.
        HeaderButtonBar publishing = (HeaderButtonBar) elsewhere;
        Button publish = (Button) manager.findViewById(R.id.niconico_sdk_prefix_common_header_publish_button);
        manager.jumpToView(publishing);
        publishing.setHeaderButtonEnabled(HeaderButtonBar.HeaderButton.CREATE_PUBLISH);
        assertEquals(activity.getString(R.string.niconico_sdk_prefix_livecreateview_header_button), publish.getText().toString());
        publishing.setHeaderButtonEnabled(HeaderButtonBar.HeaderButton.RESUME_PUBLISH);
        assertFalse(publishing.isHeaderButtonEnabled(HeaderButtonBar.HeaderButton.CREATE_PUBLISH));
        assertEquals(activity.getString(R.string.niconico_sdk_prefix_livecreateview_header_resume), publish.getText().toString());
        assertEquals(View.VISIBLE, publish.getVisibility());
        publishing.setHeaderButtonDisabled(HeaderButtonBar.HeaderButton.RESUME_PUBLISH);
        assertEquals(View.GONE, publish.getVisibility());
    }

    private class RefreshablePage extends HeaderButtonBar implements HeaderRefreshListener, BackPressHandler {
        boolean consumeBack;

        RefreshablePage() {
            super(activity);
        }

        @Override
        public void refresh() {
            refreshed++;
        }

        @Override
        public boolean handleBackPress() {
            return consumeBack;
        }
    }
}
