package jp.solveren.android.sdk.ui.portal.looping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoopingRecyclerViewTest {

    private final LoopingRecyclerView view = new LoopingRecyclerView(RuntimeEnvironment.getApplication());

    private String shown() {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    @Test
    public void carouselStartsAtALapStartAndMovesToTheNearestLap() {
        view.setAdapter(new ItemAdapter("p", 5, 0));
        int start = view.getCurrentPosition();
        assertEquals(1073741820, start);
        assertEquals("p:0", shown());

        view.setCurrentItem(2);
        assertEquals(start + 2, view.getCurrentPosition());
        assertEquals("p:2", shown());
        // From index 4, index 0 is nearest in the next lap; from there, index 4 back in this one.
        view.smoothSetCurrentItem(4);
        view.setCurrentItem(0);
        assertEquals(start + 5, view.getCurrentPosition());
        assertEquals("p:0", shown());
        view.setCurrentItem(4);
        assertEquals(start + 4, view.getCurrentPosition());
        assertEquals(4, view.getActualCurrentPosition());
        assertEquals("p:4", shown());
    }

    @Test
    public void loopingAdapterMapsPositionsOntoTheRealCountAndIsNotWrappedTwice() {
        view.setAdapter(new ItemAdapter("p", 4, 5));
        LoopingAdapter adapter = (LoopingAdapter) view.getWrapperAdapter();
        assertEquals(Integer.MAX_VALUE, adapter.a());
        assertEquals(4, adapter.getActualItemCount());
        assertEquals(102, adapter.b(4 * 1000 + 2));
        assertEquals(5, adapter.a(4 * 1000 + 2));

        view.setAdapter(adapter);
        assertSame(adapter, view.getWrapperAdapter());
        assertEquals(0, view.getCurrentPosition() % 4);
    }
}
