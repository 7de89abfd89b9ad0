package jp.solveren.android.sdk.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.solveren.android.sdk.api.model.news.NewsItem;
import jp.solveren.android.sdk.data.net.OAuthRequest;
import jp.solveren.stub.LiveApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewsStoreTest {

    @Test
    public void loadsTheNewsInTheBackground() throws Exception {
        final LiveApiServer server = LiveApiServer.start();
        try {
            final OAuthRequest session = new OAuthRequest(new OAuthRequest.Config(server.getUrl(), "cb://"));
            final NewsStore store = NewsStore.getInstance(session);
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
