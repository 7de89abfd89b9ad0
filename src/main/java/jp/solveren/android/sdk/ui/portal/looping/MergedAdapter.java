package jp.solveren.android.sdk.ui.portal.looping;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.support.v7.widget.RecyclerView;

public final class MergedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<AdapterEntry> entries = new ArrayList<AdapterEntry>();

    private final HashMap<RecyclerView.Adapter<RecyclerView.ViewHolder>, SubAdapterObserver> observers = new HashMap<RecyclerView.Adapter<RecyclerView.ViewHolder>, SubAdapterObserver>();

    private int nextViewType = 0;

    /**
     * Walks the sub adapters in order, accumulating their counts. It stores the local index in the
     * entry's shared localPosition field, so it is valid only until the next findEntry call. It returns null when the position is past the end.
     */
    private AdapterEntry findEntry(int position) {
        int offset = 0;
        for (AdapterEntry entry : entries) {
            // Counts are read live, so a sub adapter's size changes show up immediately.
            int nextOffset = offset + entry.adapter.getItemCount();
            if (position < nextOffset) {
                entry.localPosition = position - offset;
                return entry;
            }
            offset = nextOffset;
        }
        return null;
    }

    // total item count of all sub adapters
    @Override
    public final int getItemCount() {
        int count = 0;
        for (AdapterEntry entry : entries) {
            count += entry.adapter.getItemCount();
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Null for an out-of-range position, which would throw on the next line.
        AdapterEntry entry = findEntry(position);
        // Getting the local view type through the sub adapter
        int localType = entry.adapter.getItemViewType(entry.localPosition);
        // Find if we've already mapped it to a wrapper (global) view type
        for (int i = 0; i < entry.typeMap.size(); i++) {
            if (entry.typeMap.valueAt(i) == localType) {
                return entry.typeMap.keyAt(i);
            }
        }
        // If we couldn't find it we need to create a new wrapper (global) view type
        nextViewType++;
        entry.typeMap.put(nextViewType, localType);
        return nextViewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (AdapterEntry entry : entries) {
            // get the local view type
            int type = entry.typeMap.get(viewType, -1);
            // -1 marks a global type that is not mapped in this entry.
            if (type >= 0) {
                // we found a match
                return entry.adapter.onCreateViewHolder(parent, type);
            }
        }
        // No sub adapter has issued this view type.
        return null;
    }

    public final void addAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // Appended to the end, so its items follow all earlier adapters.
        entries.add(new AdapterEntry(adapter));

        SubAdapterObserver observer = new SubAdapterObserver(adapter);
        // Registers for the sub adapter's change events, which are forwarded with shifted
        // positions.
        adapter.registerAdapterDataObserver(observer);
        observers.put(adapter, observer);

        // The whole merged list is reported as changed.
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AdapterEntry entry = findEntry(position);
        if (entry != null) {
            entry.adapter.onBindViewHolder(viewHolder, entry.localPosition);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Stable ids are the merged position, so they change when items shift.
        return position;
    }

    public final int getLocalViewType(int position) {
        AdapterEntry entry = findEntry(position);
        return entry.adapter.getItemViewType(entry.localPosition);
    }

    public final class AdapterEntry {

        public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        public int localPosition = 0;
        public SparseIntArray typeMap = new SparseIntArray();

        public AdapterEntry(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }
    }

    private final class SubAdapterObserver extends RecyclerView.AdapterDataObserver {

        private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        SubAdapterObserver(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }

        // converts a position of this sub adapter to a position in the merged adapter, -1 if the adapter is not registered
        private int toMergedPosition(int positionStart) {
            // The result is the sum of the counts of all adapters before this one, plus the local
            // position. For example, with counts 3 and 4 before it, local 2 becomes merged 9.
            int position = -1;
            int adapterPosition = -1;
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).adapter == adapter) {
                    adapterPosition = i;
                    break;
                }
            }
            if (adapterPosition >= 0) {
                position = 0;
                for (int i = 0; i < adapterPosition; i++) {
                    position += entries.get(i).adapter.getItemCount();
                }
                position += positionStart;
            }

            return position;
        }

        @Override
        public final void onChanged() {
            // A full change in one sub adapter is reported as a full change of the merged list.
            notifyDataSetChanged();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            // Converted before forwarding so the outer observers get merged positions.
            positionStart = toMergedPosition(positionStart);
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            positionStart = toMergedPosition(positionStart);
            super.onItemRangeInserted(positionStart, itemCount);
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            positionStart = toMergedPosition(positionStart);
            super.onItemRangeRemoved(positionStart, itemCount);
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }
}
