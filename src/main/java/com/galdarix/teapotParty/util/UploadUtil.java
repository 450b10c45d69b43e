/*
 * Uploads one local file with optional text fields as a multipart/form-data POST on a new thread.
 * A caller sets a listener on the shared instance, then calls uploadFile; progress and outcome
 * arrive through that listener on the worker thread, except a missing file, which is reported at
 * once on the caller's thread. On HTTP 200 the whole response body goes to onUploadDone; any other
 * code or an exception goes to onUploadFail.
 */
package com.galdarix.teapotParty.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * 文件上传工具：multipart/form-data 方式在后台线程上传，服务器返回保存后的文件路径
 * 
 */
public class UploadUtil {
    private static final String TAG = "UploadUtil";

    private static UploadUtil uploadUtil;

    /**
     * Generated once per process and shared by every upload; it only has to stay absent from the
     * body content.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();
    private static final String LINE_END = "\r\n";
    private static final int TIME_OUT = 10 * 1000;

    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * @param filePath 本地文件路径
     * @param fileKey  表单中文件的字段名
     * @param requestURL 上传地址
     * @param params   其他表单字段
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
            final Map<String, String> params) {
        // Captured now, so replacing the listener later does not redirect an upload already
        // running.
        final OnUploadProcessListener listener = onUploadProcessListener;
        final File file = new File(filePath);
        if (!file.exists()) {
            // -1 marks a local failure rather than an HTTP code; the same value is used when the
            // request throws.
            listener.onUploadFail(-1, "文件不存在");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(file, fileKey, requestURL, params, listener);
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params,
            OnUploadProcessListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text field is its own part: boundary line, Content-Disposition with the
                    // name, blank line, value.
                    sb.append("--").append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(LINE_END);
                    sb.append(LINE_END).append(e.getValue()).append(LINE_END);
                }
            }
            sb.append("--").append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
                    .append(file.getName()).append("\"").append(LINE_END);
            // Blank line after the part headers; the raw file bytes start right after it.
            sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
            dos.write(sb.toString().getBytes("UTF-8"));

            // The size goes out as an int, and onUploadProcess then gets cumulative bytes: a
            // 2500-byte file yields 1024, 2048, 2500.
            listener.initUpload((int) file.length());
            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len, curLen = 0;
            while ((len = is.read(bytes)) != -1) {
                curLen += len;
                dos.write(bytes, 0, len);
                listener.onUploadProcess(curLen);
            }
            is.close();
            // CRLF ends the file part, then the boundary with a trailing -- closes the whole body.
            dos.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            dos.flush();

            // Sending completes here, and the reply is awaited up to the TIME_OUT read limit of 10
            // s.
            int res = conn.getResponseCode();
            Log.d(TAG, "response code : " + res);
            if (res == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line body arrives joined into one string.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                listener.onUploadDone(res, result.toString());
            } else {
                listener.onUploadFail(res, "上传失败：code=" + res);
            }
        } catch (Exception e) {
            Log.e(TAG, "upload error", e);
            listener.onUploadFail(-1, "上传失败，请检查网络");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 上传过程监听
     */
    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message); // 上传完成，message为服务器返回的文件路径

        void onUploadFail(int responseCode, String message); // 上传失败

        void onUploadProcess(int uploadSize); // 已上传的字节数

        void initUpload(int fileSize); // 准备上传，文件大小
    }
}
