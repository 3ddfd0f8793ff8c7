package com.mobile.myselfshop.service;

import com.mobile.myselfshop.api.CustomHttpClient;

import java.io.IOException;

/**
 * Wraps CustomHttpClient's GET so that a failed request prints its stack trace and returns "",
 * which lets callers test for an empty string instead of catching.
 */
public class Download {

    // the body of the answer, "" when the request fails
    public static String getText(String url) {
        try {
            return CustomHttpClient.executeHttpGet(url);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
