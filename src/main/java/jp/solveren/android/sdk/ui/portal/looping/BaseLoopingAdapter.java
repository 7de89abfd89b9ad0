package jp.solveren.android.sdk.ui.portal.looping;

import android.view.ViewGroup;

import jp.solveren.android.sdk.android_support.v7.widget.RecyclerView;

/**
 * Wraps the adapter a looping view shows and passes each call on to it unchanged; subclasses
 * change the positions.
 */
public abstract class BaseLoopingAdapter<VH extends RecyclerView.t> extends RecyclerView.a<VH> {

    private final RecyclerView.a<VH> wrappedAdapter;

    public BaseLoopingAdapter(BaseLoopingRecyclerView recyclerView, RecyclerView.a<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Positions differ from lap to lap, so any change of the wrapped items is told as a whole change.
        wrappedAdapter.a(new RecyclerView.c() {
            @Override
            public void a() {
                BaseLoopingAdapter.this.c();
            }

            @Override
            public void a(int positionStart, int itemCount) {
                BaseLoopingAdapter.this.c();
            }

            @Override
            public void c(int positionStart, int itemCount) {
                BaseLoopingAdapter.this.c();
            }

            @Override
            public void d(int positionStart, int itemCount) {
                BaseLoopingAdapter.this.c();
            }
        });
    }

    @Override
    public int a() {
        return wrappedAdapter.a();
    }

    @Override
    public int a(int position) {
        return wrappedAdapter.a(position);
    }

    @Override
    public VH a(ViewGroup parent, int viewType) {
        return wrappedAdapter.a(parent, viewType);
    }

    @Override
    public void a(VH viewHolder, int position) {
        wrappedAdapter.a(viewHolder, position);
    }

    @Override
    public long b(int position) {
        return wrappedAdapter.b(position);
    }
}
