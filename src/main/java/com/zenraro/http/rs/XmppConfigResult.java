package com.zenraro.http.rs;

import com.ds.xmpp.XMPPConfigureInfo;

/**
 * Xmpp配置服务返回信息
 * 
 */
public class XmppConfigResult extends Result<XMPPConfigureInfo> {
}
