/*
 * A one-shot worker thread. Once the caller starts it, run opens an HttpURLConnection, writes the
 * body as UTF-8, reads the whole response and posts the text to the main looper for the callback.
 * Any exception in the exchange is logged and leaves the result empty, so the callback is reached
 * whether the request worked or not.
 */
package utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a form-style body to a URL on its own thread and hands the answer text to the callback
 * on the main thread; a failed request answers an empty text.
 */
public class AsyncRequestToServer extends Thread {
    private final String strUrl;
    private final String strBody;
    private final IServerRequestCallback callback;

    public AsyncRequestToServer(String strUrl, String strBody, IServerRequestCallback callback) {
        this.strUrl = strUrl;
        this.strBody = strBody;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays empty unless the whole response is read, so a failure partway through reading
        // still answers an empty text.
        String strResult = "";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strUrl).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading each wait at most 15 seconds before throwing into the catch
            // below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(strBody.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an error status such as 404 or 500, so those also answer
            // an empty text rather than the error body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int length;
                while ((length = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, length);
                }
                // Decoding once at the end keeps multibyte UTF-8 characters intact even when they
                // are split across two 4096-byte reads.
                strResult = buffer.toString("UTF-8");
            }
        } catch (Exception e) {
            LogUtil.e("AsyncRequestToServer " + strUrl + " failed: " + e);
        } finally {
            if (connection != null) {
                // Disconnected in finally, so the connection is released on success and failure
                // alike.
                connection.disconnect();
            }
        }
        // Copied into a final local because the anonymous Runnable can only capture effectively
        // final variables, and strResult is reassigned.
        final String answer = strResult;
        // Posting to the main looper lets the callback touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onServerCallback(answer);
            }
        });
    }
}
