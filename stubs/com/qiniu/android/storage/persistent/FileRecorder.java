// Stands in for com.qiniu.android.storage.persistent.FileRecorder (Qiniu Android SDK): the folder for resume records.
// The stand-in UploadManager sends each file whole, so it only makes sure the folder exists.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

public final class FileRecorder {

    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
    }
}
