/*
 * Maps each SeltadexSdkFundTradingFunction to a ConfigItem that pairs the parameter class the
 * function accepts with the HTML page that serves it. Two EnumMaps are filled once in the private
 * constructor: one used when SeltadexSdkEnv reports web plugin version 2, and a "traditional" one
 * for every other version. Both maps register the same 24 functions with the same parameter
 * classes, and differ only in the ModifyDividend page name. Callers reach the tables only through
 * getInstance() followed by getConfigItemMap(), which picks the map on each call.
 */
package com.seltadex.sdk.business;

import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkCancelOrderParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkCardValidationParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkModifyDividendParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkModifyRegularInvestAgreementParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkPurchaseFundParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkRedeemParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkRegularInvestParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkTransformFundParam;
import com.seltadex.sdk.data.param.trade.general.SeltadexSdkUnbindBankCardParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkCashNormalRedeemParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkCashQuickRedeemParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkCashRechargeParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkGenerateFundAccountParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkRedeemNoAccountParam;
import com.seltadex.sdk.data.param.trade.smb.SeltadexSdkVerifyMobileNumberParam;
import com.seltadex.sdk.env.SeltadexSdkEnv;

import java.util.EnumMap;

/**
 * 交易功能的参数与页面的对应关系类
 */
class SeltadexSdkTradingFunctionConfig {

    /**
     * Lazily created singleton: the first getInstance() call builds both maps, and later calls
     * return that same object.
     */
    private static SeltadexSdkTradingFunctionConfig instance;
    public static SeltadexSdkTradingFunctionConfig getInstance() {
        if (instance == null) {
            instance = new SeltadexSdkTradingFunctionConfig();
        }
        return instance;
    }

    /**
     * 已知的所有交易功能的参数的映射关系
     * 使用EnumMap
     *
     * key:SeltadexSdkFundTradingFunction
     * value:相应交易功能的配置项（参数类的class对象与页面文件名）
     */
    private EnumMap<SeltadexSdkFundTradingFunction, ConfigItem> mFunctionParamConfigMap;
    /**
     * Same keys and parameter classes as mFunctionParamConfigMap; it is returned whenever the
     * plugin version is not 2.
     */
    private EnumMap<SeltadexSdkFundTradingFunction, ConfigItem> mTraditionalFunctionParamConfigMap;

    /**
     * One table entry. clazzTradeParam is null for functions registered without a parameter class,
     * such as Authentication, ChangeTradePassword or AddBankCard, so readers of this field must
     * handle null. pageFileName is never null for the entries added here.
     */
    public static class ConfigItem {
        public Class<? extends SeltadexSdkTradeParamBase> clazzTradeParam;
        public String pageFileName;

        /**
         * Private, so only this class's add methods can create entries.
         */
        private ConfigItem(Class<? extends SeltadexSdkTradeParamBase> clazz, String pageFileName) {
            this.clazzTradeParam = clazz;
            this.pageFileName = pageFileName;
        }
    }

    /**
     * Both maps are built before the object is handed out, so getConfigItemMap() never returns a
     * map that has not been filled.
     */
    private SeltadexSdkTradingFunctionConfig() {
        initFunctionParamConfigMap();
        initTraditionalFunctionParamConfigMap();
    }

    /**
     * Fills the map used with plugin version 2, one addConfigItem call per function. Each call
     * replaces any earlier entry for the same key, so listing a function twice keeps only its last
     * line.
     */
    private void initFunctionParamConfigMap() {
        // Must be assigned before the first addConfigItem call, which writes into this field.
        // Passing the enum class lets EnumMap keep its entries in enum declaration order.
        mFunctionParamConfigMap = new EnumMap<SeltadexSdkFundTradingFunction, SeltadexSdkTradingFunctionConfig.ConfigItem>(SeltadexSdkFundTradingFunction.class);
        addConfigItem(SeltadexSdkFundTradingFunction.Purchase, SeltadexSdkPurchaseFundParam.class, "doPurchase.html");
        // A null parameter class marks a function that is opened by page name alone.
        addConfigItem(SeltadexSdkFundTradingFunction.Authentication, null, "authentication.html");
        addConfigItem(SeltadexSdkFundTradingFunction.ModifyDividend, SeltadexSdkModifyDividendParam.class, "doModifyDividend.html");
        addConfigItem(SeltadexSdkFundTradingFunction.CancelOrder, SeltadexSdkCancelOrderParam.class, "cancelOrder.html");
        addConfigItem(SeltadexSdkFundTradingFunction.ChangeTradePassword, null, "modifyTradePassword.html");
        addConfigItem(SeltadexSdkFundTradingFunction.ForgetTradePassword, null, "forgetTradePassword.html");
        // NormalRedeem and QuickRedeem share SeltadexSdkRedeemParam, and only the page tells them
        // apart. The same holds for the two bank card checks and the two regular invest entries
        // below.
        addConfigItem(SeltadexSdkFundTradingFunction.NormalRedeem, SeltadexSdkRedeemParam.class, "normalRedeemFund.html");
        addConfigItem(SeltadexSdkFundTradingFunction.QuickRedeem, SeltadexSdkRedeemParam.class, "quickRedeemFund.html");
        addConfigItem(SeltadexSdkFundTradingFunction.UnbindBankCard, SeltadexSdkUnbindBankCardParam.class, "unbindBankcards.html");
        addConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardChinaPnr, SeltadexSdkCardValidationParam.class, "mobileValidation.html");
        addConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardYeepay, SeltadexSdkCardValidationParam.class, "cardValidation.html");
        addConfigItem(SeltadexSdkFundTradingFunction.BankCardManagement, null, "manageBankcards.html");
        addConfigItem(SeltadexSdkFundTradingFunction.AddBankCard, null, "addBankcards.html");
        addConfigItem(SeltadexSdkFundTradingFunction.TransformFund, SeltadexSdkTransformFundParam.class, "transformFund.html");
        addConfigItem(SeltadexSdkFundTradingFunction.RegularInvest, SeltadexSdkRegularInvestParam.class, "regularInvestFund.html");
        addConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestAgreement, SeltadexSdkModifyRegularInvestAgreementParam.class, "modifyRegularInvestAgreement.html");
        // Shares the agreement parameter class with ModifyRegularInvestAgreement and is told apart
        // only by its confirm page.
        addConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestStatus, SeltadexSdkModifyRegularInvestAgreementParam.class, "confirm-modifyRegularInvestAgreement.html");
        addConfigItem(SeltadexSdkFundTradingFunction.ChangeMobile, null, "changemobile.html");
        // Entries from here to the end of this method use parameter classes from the trade.smb
        // package, while the earlier ones use trade.general.
        addConfigItem(SeltadexSdkFundTradingFunction.SmbGenerateFundAcco, SeltadexSdkGenerateFundAccountParam.class, "generateFundAccount.html");
        addConfigItem(SeltadexSdkFundTradingFunction.SmbVerifyMobileNumber, SeltadexSdkVerifyMobileNumberParam.class, "verifyMobileNumber.html");
        addConfigItem(SeltadexSdkFundTradingFunction.SmbCashRecharge, SeltadexSdkCashRechargeParam.class, "tradeCashRecharge.html");
        addConfigItem(SeltadexSdkFundTradingFunction.SmbCashNormalRedeem, SeltadexSdkCashNormalRedeemParam.class, "tradeCashNormalRedeem.html");
        addConfigItem(SeltadexSdkFundTradingFunction.SmbCashQuickRedeem, SeltadexSdkCashQuickRedeemParam.class, "tradeCashQuickRedeem.html");
        addConfigItem(SeltadexSdkFundTradingFunction.SmbRedeemNoTradeAccount, SeltadexSdkRedeemNoAccountParam.class, "redeemFund-noTradeAccount.html");
    }

    /**
     * Fills the table for plugin versions other than 2. It is the same list as
     * initFunctionParamConfigMap, and only the ModifyDividend page differs.
     */
    private void initTraditionalFunctionParamConfigMap() {
        mTraditionalFunctionParamConfigMap = new EnumMap<SeltadexSdkFundTradingFunction, SeltadexSdkTradingFunctionConfig.ConfigItem>(SeltadexSdkFundTradingFunction.class);
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.Purchase, SeltadexSdkPurchaseFundParam.class, "doPurchase.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.Authentication, null, "authentication.html");
        // This is the only page name that differs from the version-2 table, which uses
        // "doModifyDividend.html" here.
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ModifyDividend, SeltadexSdkModifyDividendParam.class, "doModify.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.CancelOrder, SeltadexSdkCancelOrderParam.class, "cancelOrder.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ChangeTradePassword, null, "modifyTradePassword.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ForgetTradePassword, null, "forgetTradePassword.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.NormalRedeem, SeltadexSdkRedeemParam.class, "normalRedeemFund.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.QuickRedeem, SeltadexSdkRedeemParam.class, "quickRedeemFund.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.UnbindBankCard, SeltadexSdkUnbindBankCardParam.class, "unbindBankcards.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardChinaPnr, SeltadexSdkCardValidationParam.class, "mobileValidation.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.VerifyBankCardYeepay, SeltadexSdkCardValidationParam.class, "cardValidation.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.BankCardManagement, null, "manageBankcards.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.AddBankCard, null, "addBankcards.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.TransformFund, SeltadexSdkTransformFundParam.class, "transformFund.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.RegularInvest, SeltadexSdkRegularInvestParam.class, "regularInvestFund.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestAgreement, SeltadexSdkModifyRegularInvestAgreementParam.class, "modifyRegularInvestAgreement.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ModifyRegularInvestStatus, SeltadexSdkModifyRegularInvestAgreementParam.class, "confirm-modifyRegularInvestAgreement.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.ChangeMobile, null, "changemobile.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbGenerateFundAcco, SeltadexSdkGenerateFundAccountParam.class, "generateFundAccount.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbVerifyMobileNumber, SeltadexSdkVerifyMobileNumberParam.class, "verifyMobileNumber.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbCashRecharge, SeltadexSdkCashRechargeParam.class, "tradeCashRecharge.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbCashNormalRedeem, SeltadexSdkCashNormalRedeemParam.class, "tradeCashNormalRedeem.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbCashQuickRedeem, SeltadexSdkCashQuickRedeemParam.class, "tradeCashQuickRedeem.html");
        addTraditionalConfigItem(SeltadexSdkFundTradingFunction.SmbRedeemNoTradeAccount, SeltadexSdkRedeemNoAccountParam.class, "redeemFund-noTradeAccount.html");
    }

    /**
     * Picks the table from the current plugin version. For example, version 2 with ModifyDividend
     * gives "doModifyDividend.html", while version 1 gives "doModify.html". The map field itself
     * is returned, so changes made by a caller alter the shared singleton table.
     */
    public EnumMap<SeltadexSdkFundTradingFunction, ConfigItem> getConfigItemMap() {
        // Read on every call rather than cached at construction, so a version change later on
        // switches which table callers get.
        if (SeltadexSdkEnv.getWBPluginVersion() == 2) {
            return mFunctionParamConfigMap;
        }
        return mTraditionalFunctionParamConfigMap;
    }

    /**
     * Writes only into the version-2 map, which must already exist.
     */
    private void addConfigItem(SeltadexSdkFundTradingFunction function, Class<? extends SeltadexSdkTradeParamBase> clazz, String pageFileName) {
        mFunctionParamConfigMap.put(function, new ConfigItem(clazz, pageFileName));
    }

    /**
     * Counterpart of addConfigItem that writes into the traditional map.
     */
    private void addTraditionalConfigItem(SeltadexSdkFundTradingFunction function, Class<? extends SeltadexSdkTradeParamBase> clazz, String pageFileName) {
        mTraditionalFunctionParamConfigMap.put(function, new ConfigItem(clazz, pageFileName));
    }
}
