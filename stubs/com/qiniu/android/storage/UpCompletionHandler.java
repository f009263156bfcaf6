// Stands in for com.qiniu.android.storage.UpCompletionHandler (Qiniu Android SDK): told on the main thread how an
// upload ended, with the server's JSON answer (null when there is none).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
