/*
 * Each setImageURL call records the address and starts its own thread. That thread downloads and
 * decodes the image with 10-second connect and read timeouts, then posts the bitmap back to the
 * view. Only a bitmap for the most recently recorded address is shown.
 */
package com.valderia.core.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valderia.core.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络地址加载图片的 ImageView：在子线程下载，回到主线程显示
 */
public class UrlImageView extends ImageView {

    private String imageUrl;

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(final String url) {
        imageUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream gives null for data it cannot decode, and the old image
                        // then stays.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // a later setImageURL wins over a slower earlier download
                            if (bitmap != null && url.equals(imageUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed download or decode is only logged, and the view keeps what it was
                    // showing.
                    LogUtil.e("UrlImageView", "load " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        // Disconnect runs on success and on failure alike, after the stream has
                        // been closed.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
