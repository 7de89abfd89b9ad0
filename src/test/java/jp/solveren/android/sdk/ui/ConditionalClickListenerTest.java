/*
 * Checks that ConditionalClickListener runs onConditionalClick only while its Condition answers
 * true at the moment of the click. Of three clicks made with the flag false, true and false,
 * exactly one is counted.
 */
package jp.solveren.android.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConditionalClickListenerTest {

    /**
     * Read by check on every click, so changing it between clicks switches the listener on and
     * off.
     */
    private boolean allowed;
    private int clicks;

    @Test
    public void clickRunsOnlyWhileTheConditionHolds() {
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new ConditionalClickListener(new ConditionalClickListener.Condition() {
            @Override
            public boolean check() {
                return allowed;
            }
        }) {
            @Override
            protected void onConditionalClick() {
                clicks++;
            }
        });
        button.performClick();
        allowed = true;
        button.performClick();
        allowed = false;
        button.performClick();
        assertEquals(1, clicks);
    }
}
