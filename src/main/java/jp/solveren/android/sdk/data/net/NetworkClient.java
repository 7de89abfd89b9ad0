/*
 * Sends one HTTP request per call with HttpURLConnection. get and post both go through execute,
 * which sets ten-second timeouts, copies the caller's headers, writes an optional UTF-8 form body
 * and reads the reply as UTF-8 text. A 2xx status returns the body. raise turns any other status
 * into an exception chosen by the status, and for 503 by the body as well. Timeouts become
 * ResponseTimeoutException and other I/O failures become ServiceException. The connection is
 * disconnected on every path out.
 */
package jp.solveren.android.sdk.data.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import jp.solveren.android.sdk.data.api.exception.request.ForbiddenException;
import jp.solveren.android.sdk.data.api.exception.request.InvalidRequestException;
import jp.solveren.android.sdk.data.api.exception.request.UnauthorizedException;
import jp.solveren.android.sdk.data.api.exception.response.MaintenanceException;
import jp.solveren.android.sdk.data.api.exception.response.NotFoundException;
import jp.solveren.android.sdk.data.api.exception.response.ResponseTimeoutException;
import jp.solveren.android.sdk.data.api.exception.response.ServerErrorException;
import jp.solveren.android.sdk.data.api.exception.response.ServiceUnavailableException;

/**
 * HTTPでAPIを呼び出すクラス。
 * <p>
 * 2xx以外の応答や通信の失敗は、その原因に当たる{@link ApiException}になる。
 * </p>
 */
public class NetworkClient {

    /**
     * Applied separately to connecting and to each blocking read, not to the whole exchange.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * GETリクエストを送る。
     *
     * @return 応答の本文
     */
    public String get(String url, Map<String, String> headers)
            throws InvalidRequestException, UnauthorizedException, ForbiddenException,
            NotFoundException, ServerErrorException, MaintenanceException,
            ServiceUnavailableException, ResponseTimeoutException, ServiceException {
        // A null form means no request body and no Content-Type header.
        return execute("GET", url, headers, null);
    }

    /**
     * フォーム形式の本文でPOSTリクエストを送る。
     *
     * @return 応答の本文
     */
    public String post(String url, Map<String, String> headers, String form)
            throws InvalidRequestException, UnauthorizedException, ForbiddenException,
            NotFoundException, ServerErrorException, MaintenanceException,
            ServiceUnavailableException, ResponseTimeoutException, ServiceException {
        // form must already be URL-encoded, because it is written as is.
        return execute("POST", url, headers, form);
    }

    private String execute(String method, String url, Map<String, String> headers, String form)
            throws InvalidRequestException, UnauthorizedException, ForbiddenException,
            NotFoundException, ServerErrorException, MaintenanceException,
            ServiceUnavailableException, ResponseTimeoutException, ServiceException {
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, which is reported
            // below as ServiceException.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Headers must be set before getOutputStream or getResponseCode, since either call
            // opens the connection.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (form != null) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type the caller
                // passed.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                // The body is closed before getResponseCode, which sends the request and waits for
                // the status line.
                out.close();
            }
            final int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                return read(connection.getInputStream());
            }
            // Failed responses usually carry their body on the error stream. When that stream is
            // null, read returns an empty string.
            raise(status, read(connection.getErrorStream()));
            // raise throws on every branch, so this line is never reached, but Java still requires
            // a return here.
            return null;
        } catch (SocketTimeoutException e) {
            throw new ResponseTimeoutException("timed out: " + url, e);
        } catch (IOException e) {
            throw new ServiceException("request failed: " + url, e);
        } finally {
            // connection is still null when building the URL or opening the connection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * HTTPのステータスから例外を選んで投げる。503はメンテナンス中を示す本文の時だけメンテナンスとする。
     */
    private static void raise(int status, String body)
            throws InvalidRequestException, UnauthorizedException, ForbiddenException,
            NotFoundException, ServerErrorException, MaintenanceException,
            ServiceUnavailableException, ServiceException {
        // For example "HTTP 404: " followed by the error body.
        final String message = "HTTP " + status + ": " + body;
        switch (status) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                throw new UnauthorizedException(status, message);
            case HttpURLConnection.HTTP_FORBIDDEN:
                throw new ForbiddenException(status, message);
            case HttpURLConnection.HTTP_NOT_FOUND:
                throw new NotFoundException(status, message);
            case HttpURLConnection.HTTP_UNAVAILABLE:
                // Only the quoted word counts. A body such as {"status":"maintenance"} gives
                // MaintenanceException, and any other 503 gives ServiceUnavailableException.
                if (body.contains("\"maintenance\"")) {
                    throw new MaintenanceException(status, message);
                }
                throw new ServiceUnavailableException(status, message);
            default:
                // Remaining client errors such as 400, 409 or 429 land here.
                if (status >= 400 && status < 500) {
                    throw new InvalidRequestException(status, message);
                }
                // Remaining server errors such as 500, 502 or 504 land here.
                if (status >= 500 && status < 600) {
                    throw new ServerErrorException(status, message);
                }
                // Reached only for statuses outside 200 to 599 and not handled above, such as 1xx
                // or 3xx.
                throw new ServiceException(status, message);
        }
    }

    private static String read(InputStream in) throws IOException {
        // Lets a missing error stream read as an empty body instead of failing.
        if (in == null) {
            return "";
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream, 4096 bytes at a time.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The text is decoded once after all bytes are collected, so a multi-byte character split
        // across two reads still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
