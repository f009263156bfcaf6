/*
 * Upload states whose value() codes are stored as video status; UNKNOW is -1, the others run 1 to
 * 8.
 */
package com.zenraro.upload;

public enum UploadType {
    UNKNOW(-1),
    PREING(1),
    PREPARED(2),
    STARTUPLOADING(3),
    PROGRESS(4),
    FINISH(5),
    ERROR(6),
    PAUSE(7),
    NOTUPLOAD(8);

    UploadType(int _value) {
        status = _value;
    }

    public int status;

    public int value() {
        return status;
    }
}
