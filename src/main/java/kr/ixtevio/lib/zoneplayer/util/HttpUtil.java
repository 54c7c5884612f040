/*
 * Runs the same GET in two ways: get through HttpURLConnection with TIME_OUT for connect and read,
 * and get2 as a blocking call on one shared OkHttpClient with that client's default timeouts. Both
 * go through buildUrl first and read the whole body into memory before wrapping it.
 */
package kr.ixtevio.lib.zoneplayer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP GET requests with the params as the query string; call from worker threads.
 * Param values go in as given: values the callers already encoded (ext-info in EUC-KR) keep
 * their escapes, other characters that a query may not hold are escaped.
 * Both return null when the request fails or the status is not 2xx.
 */
public class HttpUtil {
    private static final int TIME_OUT = 10000;

    private static HttpUtil instance;

    private final OkHttpClient client = new OkHttpClient();

    private HttpUtil() {
    }

    /**
     * Synchronized lazy creation gives one instance, so all get2 calls share one client and its
     * connection pool.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    // HttpURLConnection request
    public SimpleHttpResponse get(String url, HashMap<String, String> headers, HashMap<String, String> params) {
        HttpUrl httpUrl = buildUrl(url, params);
        if (httpUrl == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) httpUrl.url().openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Replaces any earlier value set for the same name.
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Sends the request and reads the status; e.g. a 404 returns null without reading a
            // body.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new SimpleHttpResponse(out.toByteArray());
        } catch (IOException e) {
            Lib.log(e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns.
                conn.disconnect();
            }
        }
    }

    // OkHttp request
    public OkHttpResponse get2(String url, Map<String, String> headers, Map<String, String> params) {
        HttpUrl httpUrl = buildUrl(url, params);
        if (httpUrl == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Replaces an earlier header of that name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Try-with-resources closes the response and its body on every path.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // isSuccessful means a 200–299 status.
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return new OkHttpResponse(body.bytes());
        } catch (IOException e) {
            Lib.log(e.getMessage());
            return null;
        }
    }

    private HttpUrl buildUrl(String url, Map<String, String> params) {
        // HttpUrl.parse gives null for a malformed or non-http/https URL.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Appended after any query already in url: "...?a=1" with {b=2} gives "?a=1&b=2";
                // the order follows the map's iteration, which a HashMap does not fix.
                builder.addEncodedQueryParameter(param.getKey(), param.getValue());
            }
        }
        // through URI, which escapes what some servers refuse in a query (such as '|')
        return HttpUrl.get(builder.build().uri());
    }
}
