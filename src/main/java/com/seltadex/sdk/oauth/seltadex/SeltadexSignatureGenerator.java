/*
 * Builds a signed login credential from the host's bridge. It takes the token and consumer key,
 * adds a fresh nonce and timestamp, and signs the tagged fields of the login parameter. The key
 * joins the consumer and token secrets. It returns the same values with the signature in an auth
 * object.
 */
package com.seltadex.sdk.oauth.seltadex;

import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.oauth.OAuthUtils;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

/**
 * <pre>
 * class_name: SeltadexSignatureGenerator
 * description: 生成数米登录签名
 * </pre>
 */
public class SeltadexSignatureGenerator
{
    /**
     * Signs the login parameters under "consumerSecret&amp;tokenSecret" and returns them with the
     * signature.
     */
    public static SeltadexAuth getLoginParam(SeltadexSdkDataBridgeProxy dataBridge)
    {
        SeltadexLoginParam loginParam = new SeltadexLoginParam();
        loginParam.Token = dataBridge.getAccessToken();
        loginParam.ConsumerKey = dataBridge.getConsumerKey();
        // The nonce and timestamp are new on every call, so two calls never share a signature
        // input.
        loginParam.Nonce = OAuthUtils.getRandomString(32);
        loginParam.TimeStamp = OAuthUtils.getTimestamp();

        // Key is consumer secret, '&', token secret, e.g. "cs" and "ts" give "cs&ts";
        // String.format writes a null secret as the text "null".
        String signatureKey = String.format("%s&%s", dataBridge.getConsumerSecret(),
                dataBridge.getAccessTokenSecret());

        SeltadexAuth auth = new SeltadexAuth();
        // Copied from loginParam so the values sent are exactly those that were signed.
        auth.OAuthToken = loginParam.Token;
        auth.OAuthConsumerKey = loginParam.ConsumerKey;
        auth.OAuthNonce = loginParam.Nonce;
        auth.OAuthTimestamp = loginParam.TimeStamp;
        // toContent turns the tagged fields into URL-encoded k=v pairs joined by '&', and that
        // string is what gets signed.
        auth.OAuthSignature = OAuthUtils.getSignature(SeltadexSdkObjectParamUtil.toContent(loginParam), signatureKey);
        return auth;
    }
}
