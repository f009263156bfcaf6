package com.zenraro.http.rs;

import com.zenraro.model.BankInfo;

/**
 * 银行信息返回对象
 */
public class BankInfoResult extends Result<BankInfo> {
}
