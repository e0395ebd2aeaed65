/*
 * send performs a blocking GET or JSON POST and returns the response body as text; report queues a
 * POST on the shared background thread. The base URL is read from the system property on every
 * call, so a change takes effect with the next request.
 */
package com.anythink.core.common.s;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the ad server, whose base URL is the system property "ad.server.url".
 */
public class ServerRequest {
    private static final String TAG = ServerRequest.class.getSimpleName();

    /**
     * GETs the path, or POSTs the JSON body to it when one is given, and returns the answer.
     */
    public static String send(String path, String jsonBody) throws IOException {
        // Falls back to a default base URL when the property is unset. The path is appended
        // exactly as given, which is why every caller passes a leading slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("ad.server.url", "http://localhost") + path).openConnection();
        try {
            if (jsonBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the status class: 204 gives 2 and passes, while 302
            // gives 3 and 404 gives 4, and both are thrown as IOException.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream and never returns 0 with a non-empty
                // buffer, so the > 0 test stops exactly at the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POSTs a report on the background thread; a failure is only logged.
     */
    public static void report(final String path, final JSONObject body) {
        com.anythink.core.common.s.b.b.a().a(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is serialized here, when the queued task runs, so changes made to
                    // it after report returns still show up in what is sent.
                    send(path, body.toString());
                } catch (Throwable e) {
                    Log.e(TAG, "report " + path + " failed: " + e.getMessage());
                }
            }
        });
    }
}
