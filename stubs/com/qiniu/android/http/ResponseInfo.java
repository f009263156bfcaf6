// Stands in for com.qiniu.android.http.ResponseInfo (Qiniu Android SDK): how an upload ended, as the stand-in
// UploadManager reports it.
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NETWORK_ERROR = -1;
    public static final int CANCELLED = -2;

    private final int mStatusCode;
    /** Null when the upload succeeded, else what went wrong. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        mStatusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return mStatusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return mStatusCode == CANCELLED;
    }

    @Override
    public String toString() {
        return "ResponseInfo{status=" + mStatusCode + ", error=" + error + "}";
    }
}
