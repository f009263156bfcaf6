// Stands in for com.qiniu.android.storage.UploadManager (Qiniu Android SDK), which can only reach Qiniu's cloud.
// Each put sends one multipart/form-data POST with the fields "token", "key" (when not null), the options' extra
// fields, and "file" (the file's name and bytes) to the whole address held by the Java system property
// qiniu.upload_host: the stand-in server's upload path (http://<host>:<port>/qiniu/upload), which answers with JSON
// such as {"key": ..., "hash": ...}. Without the property the upload fails. It runs on a thread of its own; the
// progress and completion handlers are called on the main thread. Files are sent whole: no resume records are kept.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.persistent.FileRecorder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public final class UploadManager {

    public static final String HOST_PROPERTY = "qiniu.upload_host";

    private final Handler mMain = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * The recorder and key generator are both ignored, where the SDK uses them for its resume
     * records.
     */
    public UploadManager(FileRecorder recorder, KeyGenerator keyGenerator) {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(new File(filePath), key, token, handler, options);
    }

    /**
     * Nothing is checked before the thread starts. A null file ends as NETWORK_ERROR, an empty
     * token is sent as it is, and a null handler throws only on the main thread. The SDK instead
     * rejects a missing token or an empty file through the handler with an invalid-argument
     * answer.
     */
    public void put(final File file, final String key, final String token, final UpCompletionHandler handler,
                    final UploadOptions options) {
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject json = null;
                try {
                    String body = post(file, key, token, options);
                    json = new JSONObject(body);
                    info = new ResponseInfo(200, null);
                } catch (HttpError e) {
                    info = new ResponseInfo(e.status, e.getMessage());
                } catch (Exception e) {
                    info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject response = json;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, response);
                    }
                });
            }
        }.start();
    }

    private String post(File file, final String key, String token, UploadOptions options) throws IOException {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            throw new IOException(HOST_PROPERTY + " is not set");
        }
        String boundary = UUID.randomUUID().toString();
        StringBuilder head = new StringBuilder();
        field(head, boundary, "token", token);
        if (key != null) {
            field(head, boundary, "key", key);
        }
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> e : options.params.entrySet()) {
                field(head, boundary, e.getKey(), e.getValue());
            }
        }
        String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: ").append(mime).append("\r\n\r\n");
        byte[] start = head.toString().getBytes("UTF-8");
        byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
        final long total = file.length();

        HttpURLConnection conn = (HttpURLConnection) new URL(host).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(start.length + total + end.length);
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                out.write(start);
                byte[] buf = new byte[64 * 1024];
                long sent = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        throw new HttpError(ResponseInfo.CANCELLED, "cancelled by user");
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (options != null && options.progressHandler != null) {
                        final double percent = total == 0 ? 1 : (double) sent / total;
                        final UpProgressHandler progress = options.progressHandler;
                        mMain.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.progress(key, percent);
                            }
                        });
                    }
                }
                out.write(end);
            } finally {
                in.close();
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream answer = status / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (answer != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = answer.read(buf)) > 0; ) {
                    text.write(buf, 0, n);
                }
                answer.close();
            }
            if (status != 200) {
                throw new HttpError(status, text.toString("UTF-8"));
            }
            return text.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void field(StringBuilder out, String boundary, String name, String value) {
        out.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name)
                .append("\"\r\n\r\n").append(value).append("\r\n");
    }

    private static final class HttpError extends IOException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
