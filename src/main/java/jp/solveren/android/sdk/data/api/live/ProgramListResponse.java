/*
 * Package-private ListResponse wrapping the list that getList parsed. getPrograms returns that
 * same list object, so changes made to it show through here.
 */
package jp.solveren.android.sdk.data.api.live;

import java.util.List;

/**
 * APIから受け取った番組リスト。
 */
final class ProgramListResponse<T> implements ListResponse<T> {

    private final List<T> programs;

    ProgramListResponse(List<T> programs) {
        this.programs = programs;
    }

    @Override
    public boolean isEmpty() {
        // Delegates to the list, so this is true exactly when the "programs" array was empty.
        return programs.isEmpty();
    }

    @Override
    public List<T> getPrograms() {
        return programs;
    }
}
