/*
 * Stands in for xUtils' (com.lidroid.xutils) HttpUtils, which no registry serves: a file download
 * over HttpURLConnection on a small thread pool, resumed with a Range header from what the target
 * file already holds.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Progress is published at this fixed interval in this stub, whereas xUtils takes the interval
     * from the callback's rate setting.
     */
    private static final long LOADING_INTERVAL_MS = 300;

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(handler, url, new File(target), autoResume);
            }
        });
        return handler;
    }

    private static void download(HttpHandler<File> handler, String url, File file, boolean autoResume) {
        handler.publish(HttpHandler.State.STARTED, 0, 0, null, null);
        HttpURLConnection conn = null;
        try {
            long start = autoResume && file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            if (handler.isCancelled()) {
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                start = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : start + length;
            long current = start;
            long last = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, start > 0);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (handler.isCancelled()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= LOADING_INTERVAL_MS) {
                        last = now;
                        handler.publish(HttpHandler.State.LOADING, total, current, null, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            handler.publish(HttpHandler.State.LOADING, total, current, null, null);
            handler.publish(HttpHandler.State.SUCCESS, total, current, file, null);
        } catch (IOException e) {
            handler.publish(HttpHandler.State.FAILURE, 0, 0, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
