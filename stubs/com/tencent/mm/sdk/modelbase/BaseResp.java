// Stand-in for the WeChat SDK's response: errCode 0 done, -1 failed, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    private final int mType;

    public BaseResp(int type, int errCode, String errStr) {
        mType = type;
        this.errCode = errCode;
        this.errStr = errStr;
    }

    /** 5 for a payment. */
    public int getType() {
        return mType;
    }
}
