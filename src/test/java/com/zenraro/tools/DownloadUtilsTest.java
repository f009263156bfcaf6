package com.zenraro.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** DownloadUtils fetches a file over HTTP into Downloads and reports its state. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    private static final byte[] APK = "apk bytes".getBytes();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/files/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static int finalStatus(Context context, long id) throws InterruptedException {
        int status = DownloadUtils.queryDownloadStatus(context, id);
        for (int i = 0; i < 100 && status != 8 && status != 16; i++) {
            Thread.sleep(50);
            status = DownloadUtils.queryDownloadStatus(context, id);
        }
        return status;
    }

    @Test
    public void downloadsTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long id = DownloadUtils.startDownloadApk(context, new DownloadUtils.DownloadInfo("app", "new version", base + "app.apk"));
        assertEquals(8, finalStatus(context, id));   // successful
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void missingFileFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long id = DownloadUtils.startDownloadApk(context, new DownloadUtils.DownloadInfo(null, null, base + "gone.apk"));
        assertEquals(16, finalStatus(context, id));  // failed
        assertEquals(-1, DownloadUtils.startDownloadApk(context, new DownloadUtils.DownloadInfo(null, null, "")));
    }
}
