package com.seltadex.sdk.oauth;

import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;

/**
 * <pre>
 * class_name: OAuthParamBase
 * description: 用于计算OAuth 1.0的参数列表中的oauth_signature参数
 * </pre>
 */
public class OAuthParamBase
{
    @SeltadexSdkDataContentTag("oauth_consumer_key")
    public String OAuthConsumerKey;

    @SeltadexSdkDataContentTag("oauth_nonce")
    public String OAuthNonce;

    @SeltadexSdkDataContentTag("oauth_token")
    public String OAuthToken;

    /**
     * Default matches the HMAC-SHA1 that OAuthUtils.getSignature computes, so changing it alone
     * would make the sent method disagree with the actual signature.
     */
    @SeltadexSdkDataContentTag("oauth_signature_method")
    public String OAuthSignatureMethod = "HMAC-SHA1";

    @SeltadexSdkDataContentTag("oauth_timestamp")
    public String OAuthTimestamp;

    @SeltadexSdkDataContentTag("oauth_version")
    public String OAuthVersion = "1.0";

    @SeltadexSdkDataContentTag("oauth_signature")
    public String OAuthSignature;

    /**
     * The two secrets carry no SeltadexSdkDataContentTag. sign reads them only to build the HMAC key.
     */
    public String OAuthConsumerKeySecret;

    public String OAuthTokenSecret;
}
