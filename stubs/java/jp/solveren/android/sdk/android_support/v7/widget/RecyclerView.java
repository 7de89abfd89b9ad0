// Stand-in for the SDK's shrunk copy of the support library's RecyclerView (names shortened): only the members the SDK calls; it shows the item at one position.
package jp.solveren.android.sdk.android_support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    private a adapter;
    private int position;

    private final c observer = new c() {
        @Override
        public void a() {
            show();
        }

        @Override
        public void a(int positionStart, int itemCount) {
            show();
        }

        @Override
        public void c(int positionStart, int itemCount) {
            show();
        }

        @Override
        public void d(int positionStart, int itemCount) {
            show();
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.a(observer);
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
        if (adapter == null || position >= adapter.a()) {
            return;
        }
        t holder = adapter.a(this, adapter.a(position));
        adapter.a(holder, position);
        addView(holder.itemView);
    }

    /**
     * Adapter: a() item count, a(int) view type, a(ViewGroup, int) create holder, a(t, int) bind,
     * b(int) item id, a(c) register observer, c() data set changed, a/b/c(int, int) range
     * changed/inserted/removed.
     */
    public abstract static class a<VH extends t> {

        private final List<c> observers = new ArrayList<c>();

        public abstract int a();

        public int a(int position) {
            return 0;
        }

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        public long b(int position) {
            return -1;
        }

        public void a(c observer) {
            observers.add(observer);
        }

        public final void c() {
            for (c o : observers) {
                o.a();
            }
        }

        public final void a(int positionStart, int itemCount) {
            for (c o : observers) {
                o.a(positionStart, itemCount);
            }
        }

        public final void b(int positionStart, int itemCount) {
            for (c o : observers) {
                o.c(positionStart, itemCount);
            }
        }

        public final void c(int positionStart, int itemCount) {
            for (c o : observers) {
                o.d(positionStart, itemCount);
            }
        }
    }

    /**
     * View holder.
     */
    public abstract static class t {

        public final View itemView;

        public t(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Adapter observer: a() changed, a(int, int) range changed, c(int, int) inserted, d(int, int)
     * removed.
     */
    public abstract static class c {

        public void a() {
        }

        public void a(int positionStart, int itemCount) {
        }

        public void c(int positionStart, int itemCount) {
        }

        public void d(int positionStart, int itemCount) {
        }
    }
}
