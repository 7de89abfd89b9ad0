package jp.solveren.android.sdk.ui.portal.looping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.android_support.v7.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class MergedAdapterTest {

    private final ItemAdapter first = new ItemAdapter("a", 2, 0);
    private final ItemAdapter second = new ItemAdapter("b", 3, 0);
    private final MergedAdapter merged = new MergedAdapter();

    @Test
    public void mergedAdapterBindsAtLocalPositionsAndHandsOnChanges() {
        merged.addAdapter(first);
        merged.addAdapter(second);
        final List<String> events = new ArrayList<String>();
        merged.a(new RecyclerView.c() {
            @Override
            public void a() {
                events.add("all");
            }

            @Override
            public void a(int start, int count) {
                events.add("changed " + start + "," + count);
            }

            @Override
            public void c(int start, int count) {
                events.add("inserted " + start + "," + count);
            }

            @Override
            public void d(int start, int count) {
                events.add("removed " + start + "," + count);
            }
        });

        assertEquals(5, merged.a());
        // Equal local types of two adapters become two merged types, each made by its adapter.
        int typeA = merged.a(1);
        int typeB = merged.a(3);
        assertNotEquals(typeA, typeB);
        assertEquals(typeB, merged.a(4));
        assertEquals(0, merged.getLocalViewType(3));
        RecyclerView.t holder = merged.a(new FrameLayout(RuntimeEnvironment.getApplication()), typeB);
        merged.a(holder, 3);
        assertEquals("b:1", ((TextView) holder.itemView).getText().toString());

        second.count = 5;
        second.b(1, 2);
        second.a(0, 1);
        second.c(3, 2);
        second.count = 3;
        first.c();
        assertEquals("[inserted 3,2, changed 2,1, removed 5,2, all]", events.toString());
    }
}
