/*
 * Carries the five oauth_* values of a login signature, which SeltadexSdkOAuthHelper serializes
 * with toContent and Base64-encodes; unlike OAuthParamBase, it has no signature method, version or
 * secret fields.
 */
package com.seltadex.sdk.oauth.seltadex;

import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;

/**
 * <pre>
 * class_name: SeltadexAuth
 * description: 数米登录生成的签名类
 * </pre>
 */
public class SeltadexAuth
{
    @SeltadexSdkDataContentTag("oauth_consumer_key")
    public String OAuthConsumerKey;

    @SeltadexSdkDataContentTag("oauth_nonce")
    public String OAuthNonce;

    @SeltadexSdkDataContentTag("oauth_token")
    public String OAuthToken;

    @SeltadexSdkDataContentTag("oauth_timestamp")
    public String OAuthTimestamp;

    @SeltadexSdkDataContentTag("oauth_signature")
    public String OAuthSignature;
}
