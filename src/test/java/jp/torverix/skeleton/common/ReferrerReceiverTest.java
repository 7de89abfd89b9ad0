/*
 * Feeds install-referrer broadcasts, URL-encoded as the store sends them, to ReferrerReceiver and
 * checks the referrer page it reports. The test expects pairs sorted by key, the ogs_ prefix
 * removed from keys, pairs without = dropped, a hit even before Host.launch, and no hit when no
 * pair remains.
 */
package jp.torverix.skeleton.common;

import static org.junit.Assert.*;

import android.content.Intent;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import jp.torverix.skeleton.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {
    private static void receive(String referrer) throws Exception {
        new ReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", URLEncoder.encode(referrer, "UTF-8")));
    }

    @Test
    public void sendsTheSortedPairsWithoutThePrefix_evenBeforeTheGameStarts_andNothingWhenNoPairIsLeft() throws Exception {
        Host.screens();
        receive("a=1");
        assertEquals(Arrays.asList("/a/referrer/a=1/1.0"), Host.screens());
        Host.launch();
        Host.screens();
        // ogs_b=x=y becomes b=x=y because only the key loses its prefix and the value keeps its
        // own =; bare is dropped.
        receive("utm_source=ad&ogs_b=x=y&bare&a=1");
        assertEquals(Arrays.asList("/a/referrer/a=1&b=x=y&utm_source=ad/1.0"), Host.screens());
        receive("bare&other");
        assertEquals(Collections.emptyList(), Host.screens());
    }
}
