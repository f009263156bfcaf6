package com.zenraro.http.rs;

import com.ds.xmpp.XmppLoginInfo;

/**
 * Xmpp返回类型
 */
public class XmppInfoResult extends Result<XmppLoginInfo> {
}
