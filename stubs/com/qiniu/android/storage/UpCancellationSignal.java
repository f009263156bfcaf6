// Stands in for com.qiniu.android.storage.UpCancellationSignal (Qiniu Android SDK): asked while a file is sent;
// true ends the upload as cancelled.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
