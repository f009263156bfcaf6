// Stands in for com.qiniu.android.storage.KeyGenerator (Qiniu Android SDK): names the resume record of a key and file.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
