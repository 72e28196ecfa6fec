/*
 * Names the fund trading pages, one constant per page; the example host passes Purchase together
 * with its trade parameter to open that page. Ordinals follow declaration order, so inserting a
 * constant shifts every later ordinal.
 */
package com.seltadex.sdk;

/**
 * 基金交易功能，每个功能对应一个交易页面
 */
public enum SeltadexSdkFundTradingFunction {
    Purchase,
    Authentication,
    ModifyDividend,
    CancelOrder,
    ChangeTradePassword,
    ForgetTradePassword,
    NormalRedeem,
    QuickRedeem,
    UnbindBankCard,
    VerifyBankCardChinaPnr,
    VerifyBankCardYeepay,
    BankCardManagement,
    AddBankCard,
    TransformFund,
    RegularInvest,
    ModifyRegularInvestAgreement,
    ModifyRegularInvestStatus,
    ChangeMobile,
    SmbGenerateFundAcco,
    SmbVerifyMobileNumber,
    SmbCashRecharge,
    SmbCashNormalRedeem,
    SmbCashQuickRedeem,
    SmbRedeemNoTradeAccount
}
