// Stands in for com.mozillaonline.providers.DownloadManager (Mozilla Online's download provider library): each
// enqueued request is fetched with HttpURLConnection on a thread of its own into its destination file, and query
// answers a cursor whose "status" column holds the state, with the values of android.app.DownloadManager.STATUS_*.
// Downloads live in this process only.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager {

    public static final int STATUS_PENDING = android.app.DownloadManager.STATUS_PENDING;
    public static final int STATUS_RUNNING = android.app.DownloadManager.STATUS_RUNNING;
    public static final int STATUS_SUCCESSFUL = android.app.DownloadManager.STATUS_SUCCESSFUL;
    public static final int STATUS_FAILED = android.app.DownloadManager.STATUS_FAILED;

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static final Map<Long, Object[]> sDownloads = new ConcurrentSkipListMap<Long, Object[]>();
    /**
     * Only these five columns exist. Asking the cursor for another column by name, such as the
     * size, progress or reason columns of the library's cursor, fails here.
     */
    private static final String[] COLUMNS = {"_id", "title", "media_type", "local_filename", "status"};

    /**
     * Both arguments are ignored: no downloads provider is reached, unlike the library, which goes
     * through the resolver to it.
     */
    public DownloadManager(ContentResolver resolver, String packageName) {
    }

    public long enqueue(final Request request) {
        final long id = sNextId.getAndIncrement();
        String sub = request.mSubPath;
        if (sub.isEmpty() || sub.endsWith("/")) {
            String name = request.mUri.getLastPathSegment();
            sub += name == null ? "download-" + id : name;
        }
        final File file = new File(Environment.getExternalStoragePublicDirectory(request.mDir), sub);
        final Object[] row = {id, request.mTitle, request.mMimeType, file.getPath(), null};
        setStatus(row, STATUS_PENDING);
        new Thread("download-" + id) {
            @Override
            public void run() {
                setStatus(row, STATUS_RUNNING);
                try {
                    fetch(request.mUri.toString(), file);
                    setStatus(row, STATUS_SUCCESSFUL);
                } catch (IOException e) {
                    file.delete();
                    setStatus(row, STATUS_FAILED);
                }
            }
        }.start();
        return id;
    }

    /** Rows are replaced, never changed, so a query on another thread sees a whole one. */
    private static void setStatus(Object[] row, int status) {
        Object[] copy = row.clone();
        copy[4] = status;
        sDownloads.put((Long) row[0], copy);
    }

    private static void fetch(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : sDownloads.values()) {
            if (query.mId == null || query.mId.equals(row[0])) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    public static class Request {
        private final Uri mUri;
        private CharSequence mTitle;
        private String mMimeType;
        private String mDir = Environment.DIRECTORY_DOWNLOADS;
        private String mSubPath = "";

        public Request(Uri uri) {
            mUri = uri;
        }

        public Request setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /** The file goes to subPath in that public directory; a subPath ending in "/" gets the URL's file name. */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            mDir = dirType;
            mSubPath = subPath;
            return this;
        }

        public Request setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }
    }

    public static class Query {
        private Long mId;

        public Query setFilterById(long id) {
            mId = id;
            return this;
        }
    }
}
