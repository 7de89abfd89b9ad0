package jp.solveren.android.sdk.ui.portal.looping;

import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

/**
 * Wraps the adapter a looping view shows and passes each call on to it unchanged; subclasses
 * change the positions.
 */
public abstract class BaseLoopingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView.Adapter<VH> wrappedAdapter;

    /**
     * This registers an observer on the wrapped adapter for as long as that adapter lives.
     * Wrapping the same adapter twice leaves both wrappers notified of its changes.
     */
    public BaseLoopingAdapter(BaseLoopingRecyclerView recyclerView, RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Positions differ from lap to lap, so any change of the wrapped items is told as a whole change.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Every position below reaches the wrapped adapter unchanged. A subclass that maps positions
     * must override each of these methods, not just some.
     */
    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        wrappedAdapter.onBindViewHolder(viewHolder, position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }
}
