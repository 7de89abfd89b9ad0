package jp.solveren.android.sdk.ui.portal.looping;

import android.content.Context;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView that shows its adapter through a wrapper adapter made by the subclass, and keeps
 * the position it was last moved to.
 */
public abstract class BaseLoopingRecyclerView extends RecyclerView {

    private BaseLoopingAdapter wrapperAdapter;
    private int currentPosition;

    public BaseLoopingRecyclerView(Context context, byte unused) {
        super(context);
    }

    protected abstract BaseLoopingAdapter createWrapperAdapter(RecyclerView.Adapter adapter);

    public int getCurrentPosition() {
        return currentPosition;
    }

    public BaseLoopingAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    /**
     * currentPosition records the position asked for, not where scrolling ends. A fling by the
     * user does not update it.
     */
    public void setCurrentItem(int position) {
        currentPosition = position;
        scrollToPosition(position);
    }

    public void smoothSetCurrentItem(int position) {
        currentPosition = position;
        smoothScrollToPosition(position);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A new wrapper is made on every setAdapter call, so getWrapperAdapter returns null until
        // the first call.
        wrapperAdapter = createWrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }
}
