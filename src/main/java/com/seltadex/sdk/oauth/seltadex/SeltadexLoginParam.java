package com.seltadex.sdk.oauth.seltadex;

import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;

/**
 * <pre>
 * class_name: SeltadexLoginParam
 * description: 数米登录参数类
 * </pre>
 */
public class SeltadexLoginParam
{
    /**
     * Uses the same oauth_* keys as SeltadexAuth, minus oauth_signature.
     */
    @SeltadexSdkDataContentTag("oauth_token")
    public String Token;

    @SeltadexSdkDataContentTag("oauth_consumer_key")
    public String ConsumerKey;

    @SeltadexSdkDataContentTag("oauth_nonce")
    public String Nonce;

    @SeltadexSdkDataContentTag("oauth_timestamp")
    public String TimeStamp;
}
