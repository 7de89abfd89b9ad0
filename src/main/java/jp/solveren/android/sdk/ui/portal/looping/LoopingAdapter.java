package jp.solveren.android.sdk.ui.portal.looping;

import android.support.v7.widget.RecyclerView;

/**
 * Reports Integer.MAX_VALUE items, or none while the wrapped adapter is empty, and maps each
 * position onto the wrapped adapter modulo its real count.
 */
public final class LoopingAdapter<VH extends RecyclerView.ViewHolder> extends BaseLoopingAdapter<VH> {

    public LoopingAdapter(BaseLoopingRecyclerView recyclerView, RecyclerView.Adapter<VH> wrappedAdapter) {
        super(recyclerView, wrappedAdapter);
    }

    private int toWrappedPosition(int n) {
        // Positions below the real count are passed through unchanged.
        return n >= super.getItemCount() ? n % super.getItemCount() : n;
    }

    public final int getActualItemCount() {
        return super.getItemCount();
    }

    @Override
    public final int getItemCount() {
        // to enable loop scrolling
        return super.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public final int getItemViewType(int n) {
        return super.getItemViewType(toWrappedPosition(n));
    }

    @Override
    public final void onBindViewHolder(VH viewHolder, int n) {
        super.onBindViewHolder(viewHolder, toWrappedPosition(n));
    }

    @Override
    public final long getItemId(int n) {
        return super.getItemId(toWrappedPosition(n));
    }
}
