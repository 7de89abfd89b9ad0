package jp.solveren.android.sdk.ui.portal.looping;

import jp.solveren.android.sdk.android_support.v7.widget.RecyclerView;

/**
 * Reports Integer.MAX_VALUE items, or none while the wrapped adapter is empty, and maps each
 * position onto the wrapped adapter modulo its real count.
 */
public final class LoopingAdapter<VH extends RecyclerView.t> extends BaseLoopingAdapter<VH> {

    public LoopingAdapter(BaseLoopingRecyclerView recyclerView, RecyclerView.a<VH> wrappedAdapter) {
        super(recyclerView, wrappedAdapter);
    }

    private int toWrappedPosition(int n) {
        // Positions below the real count are passed through unchanged.
        return n >= super.a() ? n % super.a() : n;
    }

    public final int getActualItemCount() {
        return super.a();
    }

    @Override
    public final int a() {
        // to enable loop scrolling
        return super.a() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public final int a(int n) {
        return super.a(toWrappedPosition(n));
    }

    @Override
    public final void a(VH viewHolder, int n) {
        super.a(viewHolder, toWrappedPosition(n));
    }

    @Override
    public final long b(int n) {
        return super.b(toWrappedPosition(n));
    }
}
