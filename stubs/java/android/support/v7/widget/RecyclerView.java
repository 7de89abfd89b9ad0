// Stand-in for the support library's RecyclerView: only the members the SDK calls; it shows the item at one position.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends FrameLayout and needs no LayoutManager, while the library's RecyclerView extends
 * ViewGroup and shows no items without one.
 */
public class RecyclerView extends FrameLayout {

    private Adapter adapter;
    private int position;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            show();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            show();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            show();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            show();
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A null adapter throws here, while the library accepts null and clears the view. An
        // earlier adapter also stays registered, so its notifications still redraw this view; the
        // library unregisters it.
        adapter.registerAdapterDataObserver(observer);
        show();
    }

    public void scrollToPosition(int position) {
        this.position = position;
        show();
    }

    /**
     * Jumps like scrollToPosition: the stand-in does not animate.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    /**
     * Creates and binds a holder for the item at the current position and shows its view alone.
     */
    @SuppressWarnings("unchecked")
    private void show() {
        removeAllViews();
        if (adapter == null || position >= adapter.getItemCount()) {
            return;
        }
        ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<AdapterDataObserver> observers = new ArrayList<AdapterDataObserver>();

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public long getItemId(int position) {
            return -1;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers) {
                o.onChanged();
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class AdapterDataObserver {

        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }
}
