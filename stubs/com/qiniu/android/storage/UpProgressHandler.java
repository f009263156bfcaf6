// Stands in for com.qiniu.android.storage.UpProgressHandler (Qiniu Android SDK): told on the main thread which share
// (0.0 to 1.0) of the file has been sent.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
