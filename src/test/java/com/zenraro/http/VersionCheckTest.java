/*
 * Checks the update answer for an older version code and for the newest one, and checks that the
 * announced package can be downloaded. The test sets the server's newest version, change text and
 * package name, and stores the package bytes, all before any check. check then waits for the
 * asynchronous callback to fill its answer slot and returns the data only after asserting success.
 */
package com.zenraro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenraro.StandIn;
import com.zenraro.http.rs.UpdateVersionResult;
import com.zenraro.model.VersionInfo;
import com.zenraro.tools.DownloadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppPaths;

/** J29: the version check answers the server's newest version, and its package downloads. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private static VersionInfo check(String versionCode) {
        // A one-element array lets the callback lambda store the result, because a captured local
        // must be effectively final.
        UpdateVersionResult[] answer = new UpdateVersionResult[1];
        Request.getInstance(RuntimeEnvironment.getApplication()).updateVersion(versionCode, 1, r -> answer[0] = r);
        StandIn.until(() -> answer[0] != null);
        assertTrue(answer[0].isSuccess());
        return answer[0].getResult_data();
    }

    @Test
    public void olderVersionIsToldToUpdateAndFetchesThePackage() throws Exception {
        StandIn.start();
        AppPaths app = StandIn.server.api.area(AppPaths.class);
        app.latestVersion = 2;
        app.latestChanges = "faster matching";
        app.latestApk = "zenraro-2.apk";
        StandIn.server.api.store.putFile(app.latestApk, "apk".getBytes());

        VersionInfo info = check("1");
        assertTrue(info.isUpdate());
        assertEquals(2, info.getVersion_code());
        assertEquals("faster matching", info.getContent());
        Context context = RuntimeEnvironment.getApplication();
        // The download uses the url from the answer, so finishing it shows that the address leads
        // to the stored package.
        long id = DownloadUtils.startDownloadApk(context, new DownloadUtils.DownloadInfo(null, info.getContent(), info.getUrl()));
        StandIn.until(() -> DownloadUtils.queryDownloadStatus(context, id) == 8);

        // A code equal to the newest version is not told to update.
        assertFalse(check("2").isUpdate());
    }
}
