package http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * A blocking HTTPS GET. The URL must use https, or the cast to HttpsURLConnection in execute
 * throws ClassCastException.
 */
public final class HttpRequest {

    public final String url;

    public final Map<String, String> params;

    /**
     * Empty after construction; every entry is sent as a request property by execute.
     */
    public final HashMap headers;

    /**
     * Creates a new HTTP GET request for the given URL and parameters.
     *
     * @param url     The request url.
     * @param params  The query parameters.
     */
    @SuppressWarnings("SameParameterValue")
    public HttpRequest(String url, HashMap params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Converts the map to a query string with parameters URL encoded.
     *
     * @param url    The url to be appended with query parameters.
     * @param params The query parameters.
     *
     * @return The url with the query string in the form param1=value1&param2=value2 appended.
     */
    public static String appendQueryParams(
            String url, Map params) throws UnsupportedEncodingException {

        final StringBuilder queryString = new StringBuilder();
        // Keys are appended unencoded and only values are URL-encoded; a null value yields "key=".
        // Example: {a: "x y"} gives "a=x+y".
        final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        if (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            queryString.append(entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
        }

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            queryString.append("&").append(entry.getKey()).append("=").append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
        }

        final String queryStringResult = queryString.toString();
        // Empty params return the URL unchanged, with no trailing "?".
        if (queryStringResult.isEmpty()) {
            return url;
        }

        // Example: "h?x=1" plus {a: "b"} gives "h?x=1&a=b"; "h?x=1&" gives the same, without a
        // doubled "&".
        if (url.contains("?")) {
            String paramsSeparator = url.endsWith("&") ? "" : "&";
            return url + paramsSeparator + queryStringResult;
        } else {
            return url + "?" + queryStringResult;
        }
    }

    /**
     * Executes the HTTP request.
     *
     * @return The response from the server.
     *
     * @throws IOException If an error occurs.
     */
    public final HttpResponse execute() throws IOException {

        HttpsURLConnection connection = null;
        InputStream inputStream = null;

        try {
            String urlWithQueryParams = appendQueryParams(url, params);
            connection = (HttpsURLConnection) new URL(urlWithQueryParams).openConnection();

            // Timeout for reading InputStream
            connection.setReadTimeout(10000);
            // Timeout for connection.connect()
            connection.setConnectTimeout(10000);
            // for Get request

            connection.setRequestMethod("GET");

            for ( Map.Entry<String, String> entry : (Iterable<Map.Entry<String, String>>) headers.entrySet() ) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            // Open communications link (network traffic occurs here).
            connection.connect();

            // For error statuses getInputStream throws IOException, so such responses propagate as
            // exceptions instead of returning an HttpResponse.
            int responseCode = connection.getResponseCode();
            // Retrieve the response body as an InputStream.
            inputStream = connection.getInputStream();
            String responseBody = null;
            if (inputStream != null) {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                // The whole body is read into memory in 8192-char chunks and decoded as UTF-8
                // whatever charset the server declares.
                char[] buffer = new char[8192];
                StringBuilder out = new StringBuilder();

                for (int read; (read = reader.read(buffer)) != -1; out.append(buffer, 0, read));
                responseBody = out.toString();
            }

            return new HttpResponse(responseCode, responseBody);
        } finally {
            // Runs on both success and exception; the stream is closed before the connection is
            // disconnected.
            if (inputStream != null) inputStream.close();
            if (connection != null) connection.disconnect();
        }
    }

}
