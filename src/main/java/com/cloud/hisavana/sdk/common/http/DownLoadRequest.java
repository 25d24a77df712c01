/*
 * Does the SDK's HTTP work with HttpURLConnection. fetch sends one blocking GET, or a JSON POST,
 * and returns the body of a 200 answer. downloadImage runs fetch on its own thread, retries
 * failures and reports to a DrawableResponseListener. Ad requests call fetch with JSON and image
 * downloads call it without, so both follow the same timeouts and status rule. Callbacks from
 * downloadImage arrive on that background thread, not on the caller's.
 */
package com.cloud.hisavana.sdk.common.http;

import android.text.TextUtils;

import com.cloud.hisavana.sdk.common.bean.AdImage;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.listener.DrawableResponseListener;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DownLoadRequest {

    /**
     * Applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 10_000;

    /**
     * Fetches the image off the main thread, trying again up to maxRetry times after a failure.
     */
    public static void downloadImage(final String url, final AdsDTO adsDTO, final int maxRetry,
                                     final DrawableResponseListener listener) {
        new Thread(() -> {
            // An empty or null url fails at once without an attempt; adsDTO is read only for the
            // message here.
            if (TextUtils.isEmpty(url)) {
                listener.onRequestError(new TaErrorCode(TaErrorCode.NETWORK_ERROR, "no image url, ad id=" + adsDTO.getId()));
                return;
            }
            // retry counts the failed attempts so far. With maxRetry 2 the url is tried up to
            // three times, and a success on the third try reports loadRetry 2; a zero or negative
            // maxRetry allows only one try.
            for (int retry = 0; ; retry++) {
                byte[] bytes;
                try {
                    bytes = fetch(url, null);
                } catch (IOException e) {
                    // Tries again at once, with no pause; only an IOException is retried, and that
                    // includes a non-200 answer from fetch.
                    if (retry < maxRetry) {
                        continue;
                    }
                    listener.onRequestError(new TaErrorCode(TaErrorCode.NETWORK_ERROR, e.getMessage()));
                    return;
                }
                listener.onRequestSuccess(retry, new AdImage(bytes));
                return;
            }
        }).start();
    }

    /**
     * GETs the url, or POSTs the json to it when there is one, and returns the body of a 200
     * answer; any other answer is an IOException.
     */
    public static byte[] fetch(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // A null json leaves the connection a GET; writing to the output stream makes it a
            // POST.
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the status, so the body is read only
            // for 200; other 2xx codes such as 204 also throw.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            // Runs on success and on every throw, so each attempt releases its connection.
            connection.disconnect();
        }
    }
}
