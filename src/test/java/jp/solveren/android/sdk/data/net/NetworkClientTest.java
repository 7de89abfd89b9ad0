/*
 * Checks how NetworkClient turns HTTP answers into results. A 200 body comes back as text, and
 * other statuses become specific ApiException subclasses. An unreachable server or an unparsable
 * body also ends as an ApiException. A JDK HttpServer on a free loopback port answers every path:
 * it takes the status from the first path segment and echoes the decoded query as the body. get
 * builds such URLs, and assertThrows requires the exact exception class.
 */
package jp.solveren.android.sdk.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import jp.solveren.android.sdk.data.api.device.DeviceInfo;
import jp.solveren.android.sdk.data.api.exception.request.ForbiddenException;
import jp.solveren.android.sdk.data.api.exception.request.InvalidRequestException;
import jp.solveren.android.sdk.data.api.exception.request.UnauthorizedException;
import jp.solveren.android.sdk.data.api.exception.response.InvalidResponseException;
import jp.solveren.android.sdk.data.api.exception.response.MaintenanceException;
import jp.solveren.android.sdk.data.api.exception.response.NotFoundException;
import jp.solveren.android.sdk.data.api.exception.response.ServerErrorException;
import jp.solveren.android.sdk.data.api.exception.response.ServiceUnavailableException;
import jp.solveren.android.sdk.data.api.live.LiveProgramApiClient;
import jp.solveren.android.sdk.data.api.live.ProviderType;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    /** Answers "/<status>/...?<body>" with that status and body. */
    private HttpServer server;

    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // For "/503" the split gives "" and "503", so index 1 is the status, and
            // "/200/anything" still answers 200.
            final int status = Integer.parseInt(exchange.getRequestURI().getPath().split("/")[1]);
            final String query = exchange.getRequestURI().getQuery();
            final byte[] body = (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
            // A length of -1 declares that no body follows, whereas 0 would start a chunked body
            // of unknown length.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Encoding keeps JSON quotes and braces intact in the query, which the handler reads back
     * decoded. An empty body leaves a bare "?" and an empty response.
     */
    private String get(int status, String body) throws ApiException {
        return new NetworkClient().get(url + "/" + status + "?" + URLEncoder.encode(body, StandardCharsets.UTF_8),
                Collections.<String, String>emptyMap());
    }

    private void assertThrows(Class<? extends ApiException> type, int status, String body) {
        try {
            get(status, body);
            fail("no exception for " + status);
        } catch (ApiException e) {
            // Comparing getClass means even a subclass of the expected type fails.
            assertEquals(status + " " + body, type, e.getClass());
        }
    }

    @Test
    public void eachHttpStatusBecomesItsException() throws Exception {
        assertEquals("{\"ok\":1}", get(200, "{\"ok\":1}"));
        assertThrows(InvalidRequestException.class, 400, "");
        assertThrows(UnauthorizedException.class, 401, "");
        assertThrows(ForbiddenException.class, 403, "");
        assertThrows(NotFoundException.class, 404, "");
        assertThrows(ServerErrorException.class, 500, "");
        // The two 503 cases differ only by body, so the error field decides between maintenance
        // and unavailable.
        assertThrows(MaintenanceException.class, 503, "{\"error\":\"maintenance\"}");
        assertThrows(ServiceUnavailableException.class, 503, "{\"error\":\"busy\"}");
        // A status with no type of its own falls back to the base ServiceException.
        assertThrows(ServiceException.class, 302, "");
    }

    @Test
    public void aFailedConnectionOrAnUnreadableBodyIsAnApiException() throws Exception {
        // Every API path under this base URL gets a 200 whose body is the echoed query.
        final OAuthRequest request = new OAuthRequest(new OAuthRequest.Config(url + "/200", "cb://"));
        try {
            new LiveProgramApiClient(new NetworkClient(), new DeviceInfo(RuntimeEnvironment.getApplication()),
                    request).getProgramList("sv", ProviderType.CHANNEL, 0, 10);
            fail();
        } catch (InvalidResponseException expected) {
            // The body, the query echoed back, is not a program list.
        }
        // With the server gone the connection fails, and the client reports that as
        // ServiceException even though the URL asks for 200.
        server.stop(0);
        assertThrows(ServiceException.class, 200, "");
    }
}
