/*
 * A dialog view for the portal that shows a walkthrough until the user confirms it, and the
 * program portal after that. getFirstView reads the stored "walkthrough_confirmed" flag and, if it
 * is set, returns the programs controller's view. Otherwise it returns the walkthrough view with a
 * WalkthroughConfirmListener attached, which stores the flag and swaps in the programs view. close
 * makes sure the superclass close runs only once.
 */
package jp.solveren.android.sdk.ui.portal;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.List;

import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.domain.preference.SdkPreferences;
import jp.solveren.android.sdk.ui.DialogViewManager;
import jp.solveren.android.sdk.ui.walkthrough.WalkthroughController;

/**
 * ポータル画面のウォークスルー表示に対応した画面。
 */
public class PortalWalkthroughView extends DialogViewManager {

    private static final String TAG = PortalWalkthroughView.class.getSimpleName();

    final PortalProgramsController programsController;

    final SdkPreferences preferences;

    /**
     * Its view is shown only while the confirmation flag is unset.
     */
    private final WalkthroughController walkthroughController;

    /**
     * Set by the first close call; later calls return without reaching the superclass.
     */
    private boolean closed = false;

    public PortalWalkthroughView(Activity activity, OAuthRequest request,
                                 Handler handler, List<String> programIds) {
        super(activity, request, handler);
        this.preferences = new SdkPreferences(activity, SdkPreferences.Type.LIVE_WALKTHROUGH);
        // Created in the constructor because both branches of getFirstView and the confirm
        // listener use it.
        this.programsController = new PortalProgramsController(activity, request, programIds, handler);
        this.walkthroughController = new WalkthroughController(activity);
    }

    /**
     * タグ名を取得する。
     *
     * @return タグ名
     */
    public static String getTagName() {
        // A fixed prefix joined to the simple class name.
        return "niconico_sdk_prefix_" + TAG;
    }

    @Override
    public final void close() {
        if (!closed) {
            closed = true;
            super.close();
        }
    }

    @Override
    public View getFirstView() {
        final View view;
        // Defaults to false, so the walkthrough is shown until the flag has been stored.
        if (preferences.getBoolean("walkthrough_confirmed", false)) {
            view = programsController.getView();
        } else {
            walkthroughController.setOnConfirmListener(new WalkthroughConfirmListener(this));
            view = walkthroughController.getView();
        }
        return view;
    }
}
