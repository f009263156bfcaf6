// Stand-in for the WeChat SDK's payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String sign;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;

    @Override
    public int getType() {
        return 5;
    }
}
