package jp.solveren.android.sdk.ui.portal.looping;

import android.content.Context;

import android.support.v7.widget.RecyclerView;

public final class LoopingRecyclerView extends BaseLoopingRecyclerView {

    public LoopingRecyclerView(Context context) {
        // Passes the byte 0 as-is to the base constructor.
        super(context, (byte) 0);
    }

    // picks the position for index n in the previous, current or next lap that is closest to the current position
    private int nearestPosition(int n) {
        // This divides by the real item count, so it must not be called while the adapter is
        // empty.
        int lapCount = getActualItemCountFromAdapter();
        // delta is the offset within the current lap. Subtracting it gives the lap start.
        int delta = (getCurrentPosition()) % lapCount;
        int position, previousLapPosition, nextLapPosition;

        // Compares index n in the current lap (position) against the previous lap and the next
        // lap, keeping whichever is nearest. Ties favour the current lap, then the previous one.
        // For example, with 5 items, current 1002 and n 0: the candidates are 1000, 995 and 1005,
        // and 1000 is chosen.
        if (Math.abs((position = getCurrentPosition() - delta + n % lapCount) - getCurrentPosition()) > Math.abs((previousLapPosition = getCurrentPosition() - delta - lapCount + n % lapCount) - getCurrentPosition())) {
            if (Math.abs(previousLapPosition - getCurrentPosition()) <= Math.abs((nextLapPosition = getCurrentPosition() - delta + lapCount + n % lapCount) - getCurrentPosition())) {
                position = previousLapPosition;
            } else {
                position = nextLapPosition;
            }
        } else {
            if (!(Math.abs(position - getCurrentPosition()) <= Math.abs((nextLapPosition = getCurrentPosition() - delta + lapCount + n % lapCount) - getCurrentPosition()))) {
                position = nextLapPosition;
            }
        }

        return position;
    }

    private int getActualItemCountFromAdapter() {
        return ((LoopingAdapter) this.getWrapperAdapter()).getActualItemCount();
    }

    // a start position near the middle of the range, aligned to the start of a lap
    private int getMiddlePosition() {
        int lapCount = getActualItemCountFromAdapter();
        // Starts at Integer.MAX_VALUE / 2, rounded down to a lap boundary so the item shown is
        // actual index 0. For example, with 5 items: 1073741823 - 1073741823 % 5 = 1073741820.
        return lapCount > 0 && (Integer.MAX_VALUE / 2) % lapCount != 0 ? ((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % lapCount) : (Integer.MAX_VALUE / 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final BaseLoopingAdapter createWrapperAdapter(RecyclerView.Adapter adapter) {
        // An existing LoopingAdapter is reused as-is, so it is never wrapped twice.
        return (adapter instanceof LoopingAdapter ? (LoopingAdapter) adapter : new LoopingAdapter(this, adapter));
    }

    @Override
    public final void setCurrentItem(int n) {
        // n may be an actual index or a looped position. Either way it is mapped to the nearest
        // equivalent position so scrolling stays short.
        super.setCurrentItem(nearestPosition(n));
    }

    @Override
    public final void smoothSetCurrentItem(int n) {
        super.smoothSetCurrentItem(nearestPosition(n));
    }

    public final int toActualIndex(int n) {
        return n % getActualItemCountFromAdapter();
    }

    public final int getActualCurrentPosition() {
        return getCurrentPosition() % getActualItemCountFromAdapter();
    }

    @Override
    public final void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // The position is set through super to skip nearestPosition and jump straight to the
        // middle. This gives room to scroll both ways.
        super.setCurrentItem(getMiddlePosition());
    }
}
