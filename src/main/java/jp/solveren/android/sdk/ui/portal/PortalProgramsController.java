/*
 * A CachedValue whose create builds the portal screen. create makes a HeaderButtonBar holding a
 * ProgramsPortalView for the stored activity, request and program ids, and enables the HOME_AS_UP
 * header button. getView returns that page through CachedValue.getValue.
 */
package jp.solveren.android.sdk.ui.portal;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.android.sdk.ui.CachedValue;
import jp.solveren.android.sdk.ui.HeaderButtonBar;

/**
 * 番組ポータル画面を管理するクラス。画面は最初に要求された時に作る。
 */
public final class PortalProgramsController extends CachedValue<HeaderButtonBar> {

    private final Activity activity;

    private final OAuthRequest request;

    private final List<String> programIds;

    public PortalProgramsController(Activity activity, OAuthRequest request,
                                    List<String> programIds, Handler handler) {
        this.activity = activity;
        this.request = request;
        this.programIds = programIds;
    }

    @Override
    protected HeaderButtonBar create() {
        final HeaderButtonBar page = new HeaderButtonBar(activity) {
        };
        page.addView(new ProgramsPortalView(activity, request, programIds));
        // The portal offers the header's close button.
        page.setHeaderButtonEnabled(HeaderButtonBar.HeaderButton.HOME_AS_UP);
        return page;
    }

    /**
     * Callers get the page through CachedValue.getValue, not by calling create themselves.
     */
    public HeaderButtonBar getView() {
        return getValue();
    }
}
