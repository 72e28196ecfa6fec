/*
 * Packs a trading function and an optional trade parameter into an Android Bundle under two fixed
 * keys, and reads them back out. makeTradingBundle and setupTradingBundle look up the function in
 * the SeltadexSdkTradingFunctionConfig singleton and store the parameter only when the config
 * names a parameter class that it matches. getFundTradingArguments skips that check and stores any
 * non-null parameter. The readers return null when a key is missing or the stored parameter has
 * the wrong type.
 */
package com.seltadex.sdk.business;

import android.os.Bundle;

import com.seltadex.sdk.SeltadexSdkFundTradingFunction;
import com.seltadex.sdk.data.param.trade.SeltadexSdkTradeParamBase;

import java.util.EnumMap;

public final class SeltadexSdkFundTradingHelper {
    public final static String FundTradingFunctionTag = "SeltadexSdk.FundTrading.Function";
    public final static String FundTradingParamTag = "SeltadexSdk.FundTrading.Param";

    /***
     * 获取基金网上交易用Bundle参数
     * @param function
     * @param tradingParam
     * @param <T>
     * @return
     */
    public static <T extends SeltadexSdkTradeParamBase> Bundle getFundTradingArguments(SeltadexSdkFundTradingFunction function, T tradingParam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FundTradingFunctionTag, function);
        // A null parameter is simply left out, so the reader's containsKey check later returns
        // false for it.
        if (tradingParam != null)
            bundle.putSerializable(FundTradingParamTag, tradingParam);

        return bundle;
    }

    /***
     * 设置网上交易所需Bundle配置
     *
     * @param bundle
     * @param function
     * @param param
     * @param <T>
     * @throws Exception
     */

    public static <T extends SeltadexSdkTradeParamBase> void setupTradingBundle(Bundle bundle, SeltadexSdkFundTradingFunction function, T param) throws Exception {
        // The parameter's type is checked before the caller's bundle is touched, so a wrong type
        // throws and leaves that bundle unchanged.
        Bundle b = makeTradingBundle(function, param);
        // putAll overwrites any function or parameter already stored under these keys in the
        // caller's bundle.
        bundle.putAll(b);
    }

    private static <T extends SeltadexSdkTradeParamBase> Bundle makeTradingBundle(SeltadexSdkFundTradingFunction function, T param) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FundTradingFunctionTag, function);

        EnumMap<SeltadexSdkFundTradingFunction, SeltadexSdkTradingFunctionConfig.ConfigItem> configItemMap = SeltadexSdkTradingFunctionConfig.getInstance().getConfigItemMap();
        // If the function has no config entry, or its config has no parameter class, only the
        // function is stored and a non-null parameter is dropped without error.
        if (configItemMap.containsKey(function)) {
            SeltadexSdkTradingFunctionConfig.ConfigItem config = configItemMap.get(function);

            if (param != null && config.clazzTradeParam != null) {
                if (!config.clazzTradeParam.isInstance(param))
                    throw new Exception("传入参数有误，请检查参数");
                else
                    bundle.putSerializable(FundTradingParamTag, param);
            }
        }

        return bundle;
    }

    public static String getTradingPageFileName(SeltadexSdkFundTradingFunction function) {
        String fileName = null;
        EnumMap<SeltadexSdkFundTradingFunction, SeltadexSdkTradingFunctionConfig.ConfigItem> configItemMap = SeltadexSdkTradingFunctionConfig.getInstance().getConfigItemMap();
        // Returns null for a function that has no config entry.
        if (configItemMap.containsKey(function)) {
            SeltadexSdkTradingFunctionConfig.ConfigItem config = configItemMap.get(function);
            fileName = config.pageFileName;
        }

        return fileName;
    }

    public static SeltadexSdkFundTradingFunction getTradingFunction(Bundle bundle) {
        // Returns null when no function was stored; a null bundle throws NullPointerException
        // here.
        if (bundle.containsKey(FundTradingFunctionTag))
            return (SeltadexSdkFundTradingFunction) bundle.get(FundTradingFunctionTag);

        return null;
    }

    public static <T extends SeltadexSdkTradeParamBase> T getTradingParam(Bundle bundle, SeltadexSdkFundTradingFunction function, Class<T> clazz) {
        T param;

        if (bundle.containsKey(FundTradingParamTag)) {
            Object obj = bundle.getSerializable(FundTradingParamTag);
            // A stored object of the requested class or of any subclass is accepted, for example
            // clazz = SeltadexSdkTradeParamBase accepts every stored parameter; any other type
            // gives null, not an exception.
            if (clazz.isAssignableFrom(obj.getClass()))
                param = clazz.cast(obj);
            else
                return null;
        } else
            return null;

        return param;
    }
}
