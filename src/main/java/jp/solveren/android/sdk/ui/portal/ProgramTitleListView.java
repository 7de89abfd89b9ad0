/*
 * A ScrollView around a vertical LinearLayout of TextView rows. As a ProgramListCallback, it
 * rebuilds all rows on each result or error. PickupProgramsView also fills it directly through
 * clear and addRow.
 */
package jp.solveren.android.sdk.ui.portal;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.LiveProgram;
import jp.solveren.android.sdk.data.net.ApiException;

/**
 * 番組のタイトルを並べるリスト。読み込みの結果をそのまま表示する。
 */
final class ProgramTitleListView extends ScrollView implements PortalDataLoader.ProgramListCallback {

    private final LinearLayout rows;

    ProgramTitleListView(Context context) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    @Override
    public void onProgramsLoaded(List<LiveProgram> programs, ListResponse<LiveProgram> response) {
        // Each result replaces all earlier rows.
        rows.removeAllViews();
        // The prefetched list, when there is one, comes before the response's programs.
        if (programs != null) {
            for (LiveProgram program : programs) {
                addRow(program.getTitle());
            }
        }
        // A null or empty response adds no rows, leaving only the prefetched programs, if any.
        if (response != null && !response.isEmpty()) {
            for (LiveProgram program : response.getPrograms()) {
                addRow(program.getTitle());
            }
        }
        // For example, null programs and an empty response leave zero rows, so one placeholder row
        // is added.
        if (rows.getChildCount() == 0) {
            addRow(getContext().getString(R.string.sdk_portal_no_programs));
        }
    }

    @Override
    public void onError(ApiException e) {
        // An error replaces any rows with a single error row.
        rows.removeAllViews();
        addRow(getContext().getString(R.string.sdk_portal_load_error));
    }

    void addRow(String text) {
        final TextView row = new TextView(getContext());
        // Converts 12 density-independent units to pixels. Density 2.0 gives 24 px; density 1.5
        // gives 18 px, and the cast drops any fraction.
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(getResources().getColor(R.color.niconico_sdk_prefix_portal_common_gray_text));
        row.setText(text);
        rows.addView(row);
    }

    void clear() {
        rows.removeAllViews();
    }
}
