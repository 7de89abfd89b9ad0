/*
 * Robolectric tests for LoopingRecyclerView and MergedAdapter, with ItemAdapter as the fixture.
 * Its items render as "name:index", and its ids, types and counts are set by hand. The carousel
 * test checks the starting position, moves to the nearest lap of a chosen index, and shows that
 * ids, types and change notices pass from the inner adapter through the looping wrapper. The
 * merged test checks that two adapters get separate view types, that items bind at their local
 * positions, and that each change notice is shifted by the offset of its adapter.
 */
package jp.solveren.android.sdk.ui.portal.looping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import android.support.v7.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class LoopingRecyclerViewTest {

    /**
     * One view per test instance; JUnit builds a new instance for each test, so the tests share no
     * state.
     */
    private final LoopingRecyclerView view = new LoopingRecyclerView(RuntimeEnvironment.getApplication());

    private String shown() {
        // Reads child 0, the item laid out first; each check expects the current item there.
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void carouselStartsAtALapStartAndMovesToTheNearestLap() {
        // With no items, nothing is laid out.
        view.setAdapter(new ItemAdapter("e", 0, 0));
        assertEquals(0, view.getChildCount());
        ItemAdapter items = new ItemAdapter("p", 5, 3);
        view.setAdapter(items);
        int start = view.getCurrentPosition();
        // 1073741820 is 5 × 214748364, a whole number of laps, so it maps to index 0. It lies just
        // below 2^30, far from either end.
        assertEquals(1073741820, start);
        assertEquals("p:0", shown());

        view.setCurrentItem(2);
        // Index 2 lies in the same lap, at start + 2.
        assertEquals(start + 2, view.getCurrentPosition());
        assertEquals("p:2", shown());
        // From index 4, index 0 is nearest in the next lap; from there, index 4 back in this one.
        view.smoothSetCurrentItem(4);
        view.setCurrentItem(0);
        // smoothSetCurrentItem left the view at start + 4. For index 0, start + 5 is 1 away and
        // start is 4 away, so start + 5 is chosen. From start + 5, index 4 is nearer at start + 4
        // (1 away) than at start + 9 (4 away).
        assertEquals(start + 5, view.getCurrentPosition());
        assertEquals("p:0", shown());
        view.setCurrentItem(4);
        assertEquals(start + 4, view.getCurrentPosition());
        // The actual position is the index within the inner adapter: (start + 4) mod 5 = 4.
        assertEquals(4, view.getActualCurrentPosition());
        assertEquals("p:4", shown());
        items.name = "q";
        // A change notice from the inner adapter passes through the wrapper and rebinds the item
        // on screen with the new name.
        items.notifyItemRangeChanged(4, 1);
        assertEquals("q:4", shown());
        LoopingAdapter adapter = (LoopingAdapter) view.getWrapperAdapter();
        // start + 7 maps to index 2, so the id is 100 + 2 = 102, and the type is the adapter's
        // fixed 3.
        assertEquals(102, adapter.getItemId(start + 7));
        assertEquals(3, adapter.getItemViewType(start + 7));
    }

    @Test
    public void mergedAdapterBindsAtLocalPositionsAndHandsOnChanges() {
        ItemAdapter first = new ItemAdapter("a", 2, 0);
        ItemAdapter second = new ItemAdapter("b", 3, 0);
        MergedAdapter merged = new MergedAdapter();
        merged.addAdapter(first);
        merged.addAdapter(second);
        final List<String> events = new ArrayList<String>();
        merged.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + "," + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "," + count);
            }
        });

        // 2 + 3 = 5. Merged positions 0–1 belong to the first adapter and 2–4 to the second.
        assertEquals(5, merged.getItemCount());
        // Equal local types of two adapters become two merged types, each made by its adapter.
        int typeA = merged.getItemViewType(1);
        int typeB = merged.getItemViewType(3);
        assertNotEquals(typeA, typeB);
        assertEquals(typeB, merged.getItemViewType(4));
        RecyclerView.ViewHolder holder = merged.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), typeB);
        // Merged position 3 is local position 1 of the second adapter, which binds it as "b:1".
        merged.onBindViewHolder(holder, 3);
        assertEquals("b:1", ((TextView) holder.itemView).getText().toString());

        // count is kept in step with each notice: 3 + 2 = 5 after the insert, and back to 3 after
        // removing two.
        second.count = 5;
        second.notifyItemRangeInserted(1, 2);
        second.notifyItemRangeChanged(0, 1);
        second.notifyItemRangeRemoved(3, 2);
        second.count = 3;
        first.notifyDataSetChanged();
        // The second adapter starts at merged position 2, so local 1, 0 and 3 become 3, 2 and 5.
        // notifyDataSetChanged comes through as a whole-list onChanged.
        assertEquals("[inserted 3,2, changed 2,1, removed 5,2, all]", events.toString());
    }

    /** Items named "name:index", all of one view type; binding sets the text. */
    private static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Mutable so the carousel test can change the text and then notify a rebind.
         */
        String name;
        final int viewType;
        /**
         * Mutable so the merged test can match the count to its insert and remove notices.
         */
        int count;

        ItemAdapter(String name, int count, int viewType) {
            this.name = name;
            this.count = count;
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(name + ":" + position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are 100 plus the local position, so the test can see which index a wrapped
            // position maps to.
            return 100 + position;
        }
    }
}
