/*
 * Wraps the featured programs gathered by a PickupLoaderTask as a ListResponse so they can be
 * passed to ErrorResultCallback. isEmpty and getPrograms both read the list given to the
 * constructor, so that list must not be null.
 */
package jp.solveren.android.sdk.ui.portal;

import java.util.List;

import jp.solveren.android.sdk.data.api.live.ListResponse;
import jp.solveren.android.sdk.data.api.live.PickupProgram;

/**
 * 特集の番組リストの結果を表す。
 */
final class PickupResult implements ListResponse<PickupProgram> {

    final PickupLoaderTask parent;

    final List<PickupProgram> programs;

    PickupResult(PickupLoaderTask parent, List<PickupProgram> programs){
        this.parent = parent;
        this.programs = programs;
    }

    @Override
    public final boolean isEmpty() {
        return programs.isEmpty();
    }

    @Override
    public final List<PickupProgram> getPrograms() {
        return programs;
    }
}
