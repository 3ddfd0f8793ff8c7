/*
 * Performs a blocking HTTP GET and returns the response body decoded as UTF-8.
 */
package com.mobile.myselfshop.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomHttpClient {

    // GET the url and return the body of the answer
    public static String executeHttpGet(String url) throws IOException {
        // The connection opens on the calling thread and blocks it, so callers run this off the
        // main thread. For error status codes, getInputStream throws IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, gets '\n' appended, so a non-empty body
                // always ends with a newline.
                body.append(line).append('\n');
            }
            return body.toString();
        } finally {
            // The connection is released whether reading succeeds or throws.
            connection.disconnect();
        }
    }
}
