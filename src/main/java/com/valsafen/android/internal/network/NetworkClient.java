/*
 * Sends one HTTP request per call over HttpURLConnection and returns status, headers and the whole
 * body in memory. Statuses of 400 and above become IOExceptions before any body is read, so a
 * Response always has a lower status; ContentProtectionDrmCallback turns these exceptions into
 * failed DRM requests.
 */
package com.valsafen.android.internal.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The library's small blocking HTTP client. Call it off the main thread.
 */
public class NetworkClient {
    /**
     * Applied separately to connecting and to each read, so a slow but steady transfer may run
     * well past 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    public static final class Response {
        public final int status;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Response(int status, Map<String, List<String>> headers, byte[] body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }
    }

    public Response get(String url, Map<String, String> headers) throws IOException {
        return request("GET", url, headers, null);
    }

    public Response post(String url, Map<String, String> headers, byte[] body) throws IOException {
        return request("POST", url, headers, body);
    }

    /**
     * Sends one request. A status of 400 or more throws an IOException that names it.
     */
    public Response request(String method, String url, Map<String, String> headers, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A null headers map sends only the connection's default headers.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only a non-null body switches on output, so get, and a post with a null body, send
            // no body.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // The error body and headers never reach the caller; redirects HttpURLConnection does
            // not follow come back as 3xx Responses.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // getHeaderFields also holds the status line, under a null key.
                return new Response(status, connection.getHeaderFields(), readAll(in));
            }
        } finally {
            // Runs on every path, thrown errors included, after the body has been read.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Reads in 8 KiB chunks until end of stream; an empty body gives an empty array, not null.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
