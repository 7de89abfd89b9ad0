/*
 * Tests the DialogViewManager view stack and header inside a ManagedDialogFragment shown on a
 * Robolectric activity. setUp initializes SdkCore, shows a fragment holding a
 * PortalWalkthroughView under its tag, and looks up the manager by that tag. The tests then push,
 * replace, jump and press back. After each step they read the header buttons' visibility and the
 * view animator's current view and child count. Page is a header bar that counts refreshes into
 * refreshed and consumes back only when told to, while the fragment's close listener counts into
 * closed.
 */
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
import jp.solveren.android.sdk.ui.HeaderButtonBar.HeaderButton;
import jp.solveren.android.sdk.ui.common.BackPressHandler;
import jp.solveren.android.sdk.ui.header.HeaderRefreshListener;
import jp.solveren.android.sdk.ui.portal.PortalWalkthroughView;
import jp.solveren.android.sdk.ui.walkthrough.WalkthroughView;

@RunWith(RobolectricTestRunner.class)
public class DialogViewManagerTest {

    private Activity activity;
    private DialogViewManager manager;
    private int closed;
    private int refreshed;

    @Before
    public void setUp() {
        SdkCore.initialize(RuntimeEnvironment.getApplication(),
                new SdkCore.Settings("sv-horror3", "http://127.0.0.1:9", "horror3-sdk://login"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        newFragment().show(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
        // Running pending transactions and idling the main looper make the show take effect now,
        // so the content view can be found right after.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        manager = ManagedDialogFragment.findContentView(activity.getFragmentManager(), PortalWalkthroughView.getTagName());
    }

    private ManagedDialogFragment newFragment() {
        ManagedDialogFragment fragment = new ManagedDialogFragment();
        fragment.setContentView(new PortalWalkthroughView(activity, SdkCore.getInstance().getSession(),
                new Handler(Looper.getMainLooper()), Collections.<String>emptyList()));
        fragment.setLifecycleListener(new ManagedDialogFragment.DialogLifecycleListener() {
            public void onOpen() { }
            // Only onClose is counted, since the tests compare closed before and after a close.
            public void onClose() { closed++; }
        });
        return fragment;
    }

    /**
     * Each given button is enabled on a fresh page; with none, reload stays hidden.
     */
    private Page page(HeaderButton... buttons) {
        Page page = new Page();
        for (HeaderButton button : buttons) {
            page.setHeaderButtonEnabled(button);
        }
        return page;
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both read as not shown.
     */
    private boolean shown(int id) {
        return manager.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private View current() {
        return manager.viewAnimator.getCurrentView();
    }

    @Test
    public void viewStackFollowsPushReplaceBackJumpAndClose() {
        // The walkthrough starts alone on the stack, offering close but not back. Pushing a page
        // with HOME_AS_UP swaps those two, and REFRESH shows reload.
        assertTrue(current() instanceof WalkthroughView);
        assertTrue(shown(R.id.niconico_sdk_prefix_common_header_close_button));
        assertFalse(shown(R.id.niconico_sdk_prefix_common_header_back_button));
        manager.pushView(page(HeaderButton.HOME_AS_UP, HeaderButton.REFRESH));
        assertTrue(shown(R.id.niconico_sdk_prefix_common_header_back_button));
        assertFalse(shown(R.id.niconico_sdk_prefix_common_header_close_button));
        assertTrue(shown(R.id.niconico_sdk_prefix_common_header_reload_button));

        View first = page();
        manager.replaceView(first);
        // Replacing leaves a single child although two views were stacked, and the header now
        // follows the new page.
        assertEquals(1, manager.viewAnimator.getChildCount());
        assertFalse(shown(R.id.niconico_sdk_prefix_common_header_reload_button));
        View second = page();
        manager.pushView(second);
        manager.pushView(page());
        // With first, second and a third page stacked, jumpToPrev returns to second.
        manager.jumpToPrev();
        assertSame(second, current());
        manager.pushView(page());
        // Jumping to the bottom view drops every view above it, leaving one child.
        manager.jumpToView(first);
        assertSame(first, current());
        assertEquals(1, manager.viewAnimator.getChildCount());

        // The lone page does not consume back, so back closes the dialog, and the close listener
        // runs once the main looper is idled.
        manager.handleBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed);
        assertFalse(ManagedDialogFragment.isShowing(activity.getFragmentManager(), PortalWalkthroughView.getTagName()));
        // A dialog that is not showing ignores a close.
        newFragment().contentView.close();
        assertEquals(1, closed);
    }

    @Test
    public void pagesTakeBackAndHeaderClicksByTheirOwnRules() {
        Page refreshable = page(HeaderButton.HOME_AS_UP, HeaderButton.REFRESH);
        manager.pushView(refreshable);
        // On a page that refreshes, close gives way to reload.
        manager.findViewById(R.id.niconico_sdk_prefix_common_header_close_button).performClick();
        manager.findViewById(R.id.niconico_sdk_prefix_common_header_reload_button).performClick();
        assertEquals(1, refreshed);
        assertEquals(0, closed);
        // A page that consumes back keeps the dialog open and stays current.
        refreshable.consumeBack = true;
        manager.handleBackPressed();
        assertSame(refreshable, current());

        // A view not on the stack becomes its only view.
        Page other = page();
        manager.jumpToView(other);
        assertSame(other, current());
        assertEquals(1, manager.viewAnimator.getChildCount());

        // New and resume publish exclude each other; the label follows the last one enabled.
        Button publish = (Button) manager.findViewById(R.id.niconico_sdk_prefix_common_header_publish_button);
        other.setHeaderButtonEnabled(HeaderButton.CREATE_PUBLISH);
        assertEquals("New live", publish.getText().toString());
        other.setHeaderButtonEnabled(HeaderButton.RESUME_PUBLISH);
        assertFalse(other.isHeaderButtonEnabled(HeaderButton.CREATE_PUBLISH));
        assertEquals("Resume live", publish.getText().toString());
        other.setHeaderButtonDisabled(HeaderButton.RESUME_PUBLISH);
        // Disabling the only enabled publish option hides the button.
        assertEquals(View.GONE, publish.getVisibility());
    }

    /**
     * An inner class, not static, so it can reach activity and the test's counters.
     */
    private class Page extends HeaderButtonBar implements HeaderRefreshListener, BackPressHandler {
        boolean consumeBack;

        Page() {
            super(activity);
        }

        public void refresh() {
            refreshed++;
        }

        public boolean handleBackPress() {
            return consumeBack;
        }
    }
}
