package cn.norrovia.utils;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the SDK core's HTTP client. It sends on the caller's thread and answers the
 * listener before send returns.
 */
public final class HttpUtils {
    public enum Method {GET, POST}

    public interface Listener {
        interface JsonListener {
            void onResult(JsonValue value);

            void onError(String error);
        }
    }

    public static class Request {
        final String url;
        final Map<String, String> headers;
        final byte[] body;
        final Method method;

        public Request(String url) {
            this(url, Collections.<String, String>emptyMap(), null, Method.GET);
        }

        public Request(String url, Map<String, String> headers, byte[] body, Method method) {
            this.url = url;
            this.headers = headers;
            this.body = body;
            this.method = method;
        }
    }

    private HttpUtils() {
    }

    /**
     * Gives the JSON answer of a 2xx response to onResult; any other answer or failure to onError.
     */
    public static void send(Request request, Listener.JsonListener listener) {
        JsonValue value;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                listener.onError("HTTP " + status);
                return;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                value = Json.parse(reader);
            }
        } catch (Exception e) {
            listener.onError(String.valueOf(e));
            return;
        }
        listener.onResult(value);
    }
}
