/*
 * Builds one shared Apache HttpClient that uses a pooled, thread-safe connection manager, and
 * turns its responses into Gson-parsed objects. getHttpClient creates the client once under the
 * class lock, using setupHttpParams for timeouts, pool limits and protocol settings, and hands the
 * same instance to every later caller. setHeaders stamps a request with authorization, user-agent
 * and form content-type headers before it is executed. fromResponse checks the status, unwraps
 * gzip when the server declares it, deserializes the body, and releases the entity so its pooled
 * connection can be reused.
 */
package com.zenraro.tools;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.zenraro.exception.ResultExcetion;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils
{
    /**
     * Connect and read timeout in milliseconds, used when the caller passes no explicit timeout.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 8000;

    private static final int DEFAULT_MAX_CONNECTIONS = 30;

    /* The default number of simultaneous connections per host */
    private static final int DEFAULT_HOST_CONNECTIONS = 10;

    /* The default socket buffer size */
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

    /**
     * Created lazily and only read or written inside the synchronized getters, so concurrent first
     * calls cannot build two clients.
     */
    private static DefaultHttpClient httpClient;

    public synchronized static HttpClient getHttpClient()
    {
        return getHttpClient(DEFAULT_SOCKET_TIMEOUT);
    }


    /**
     * The timeout only matters on the first call, because an existing client is returned
     * unchanged: if the default getter ran first, a later call with 3000 still gets the 8000 ms
     * client.
     */
    public synchronized static HttpClient getHttpClient(int timeOut)
    {
        if (httpClient == null)
        {
            final HttpParams httpParams = new BasicHttpParams();

            setupHttpParams(timeOut, httpParams);

            // Plain sockets on port 80 and the default SSL socket factory on port 443; no factory
            // is registered for any other scheme.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme(
                    "http",
                    PlainSocketFactory.getSocketFactory(),
                    80
            ));
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(),
                    443
            ));

            // The thread-safe manager pools connections, so the single shared client can serve
            // concurrent requests within the per-route and total limits.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    httpParams, schemeRegistry
            );
            httpClient = new DefaultHttpClient(cm, httpParams);
        }
        return httpClient;
    }

    public static void setupHttpParams(int timeOut, HttpParams httpParams)
    {
        // Waits up to 10 000 ms for a free pooled connection; this is separate from the connect
        // and read timeouts, which are set from timeOut.
        ConnManagerParams.setTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
        HttpConnectionParams.setSoTimeout(httpParams, timeOut);
        ConnManagerParams.setMaxConnectionsPerRoute(
                httpParams,
                new ConnPerRouteBean(DEFAULT_HOST_CONNECTIONS)
        );
        ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);

        // Requests with a body wait for a 100-continue reply, and pooled connections are reused
        // without a stale check.
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        // Redirects are not followed, so a 3xx answer reaches fromResponse and is rejected there
        // as a non-200 status.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpProtocolParams.setUserAgent(httpParams, "damitv-app/android");
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(
                httpParams,
                DEFAULT_SOCKET_BUFFER_SIZE
        );
    }

    /**
     * setHeader replaces any existing header of the same name, so calling this twice leaves one
     * set; the auth string is sent verbatim as the Authorization value.
     */
    public static void setHeaders(HttpRequestBase method, String authString)
            throws JsonSyntaxException, JsonIOException
    {
        method.setHeader("Authorization", authString);
        method.setHeader("User-Agent", "damitv-app/android");
        method.setHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Only status 200 yields an object: a 204 or 302 throws ResultExcetion carrying that code, and
     * a null response throws it with -1. Returns null when there is no entity or when reading
     * fails with an I/O or illegal-state error. A Gson syntax error propagates after the finally
     * block cleans up.
     */
    public static <T> T fromResponse(HttpResponse response, Class<T> clazz)
            throws ResultExcetion
    {

        if (response == null)
        {
            throw new ResultExcetion(-1);
        }

        /* Http Status Code */
        final HttpEntity mEntity = (response == null) ? null : response.getEntity();
        int status = response.getStatusLine().getStatusCode();
        if (status != HttpStatus.SC_OK)
        {
            if (mEntity != null)
            {
                try
                {
                    // Draining the body before throwing releases the connection back to the pool.
                    mEntity.consumeContent();
                } catch (IOException ignored)
                {
                }
            }
            throw new ResultExcetion(status);
        }

        /* Process Entity */
        InputStream is = null;
        T rs;
        if (mEntity != null)
        {
            try
            {
                is = mEntity.getContent();
                // Only a gzip Content-Encoding, compared case-insensitively, adds a decompressing
                // wrapper; any other encoding is parsed as received.
                Header ceHeader = response.getFirstHeader("Content-Encoding");
                if (ceHeader != null)
                {
                    String encoding = ceHeader.getValue();
                    if (encoding.toLowerCase().equals("gzip"))
                    {
                        is = new GZIPInputStream(is);
                    }
                }
                Gson gson = new Gson();
                rs = gson.fromJson(new InputStreamReader(is), clazz);
                return rs;
            } catch (IllegalStateException ignored)
            {

            } catch (IOException e)
            {

            } finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    } catch (IOException ignored)
                    {
                    }
                }
                // Runs in finally on every path, so the pooled connection is freed even when
                // parsing throws.
                try
                {
                    mEntity.consumeContent();
                } catch (IOException ignored)
                {
                }
                if (is != null && is instanceof GZIPInputStream)
                {
                    try
                    {
                        is.close();
                    } catch (IOException ignored)
                    {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses a JSON string that has already been read; malformed input surfaces as
     * JsonSyntaxException.
     */
    public static <T> T fromResponse(String response, Class<T> clazz)
            throws JsonSyntaxException
    {
        T rs;
        Gson gson = new Gson();
        rs = gson.fromJson(response, clazz);
        return rs;
    }
}
