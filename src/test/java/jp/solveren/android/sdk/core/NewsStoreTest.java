package jp.solveren.android.sdk.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jp.solveren.android.sdk.api.model.news.NewsItem;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewsStoreTest {

    @Test
    public void loadsTheNewsInTheBackground() throws Exception {
        final LiveApiServer server = LiveApiServer.start();
        try {
            SdkCore.initialize(RuntimeEnvironment.getApplication(),
                    new SdkCore.Settings("sv-horror3", server.getUrl(), "horror3-sdk://login"));
            final NewsStore store = NewsStore.getInstance(SdkCore.getInstance().getSession());
            final long end = System.currentTimeMillis() + 10000;
            while (store.getNewsList().size() < 3 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            final List<NewsItem> news = store.getNewsList();
            assertEquals(3, news.size());
            assertEquals("Live streaming from the game is open", news.get(0).getTitle());
            assertEquals("The live service stops for one hour from 02:00.", news.get(1).getBody());
        } finally {
            server.stop();
        }
    }
}
