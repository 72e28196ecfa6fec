/*
 * Implements OAuth 1.0 HMAC-SHA1 signing. sign builds the key from the two secrets, stamps a fresh
 * timestamp and nonce onto the OAuthParamBase, and feeds its fields plus the request parameters
 * into OAuthBaseString. It then stores the Base64 result of getSignature back in OAuthSignature.
 * getRandomString and getTimestamp supply the nonce and timestamp, and oauthURLEncode
 * percent-encodes text using OAuthURLCharactersHelper.
 */
package com.seltadex.sdk.oauth;

import android.text.TextUtils;

import com.seltadex.sdk.utils.SeltadexSdkBase64Encoder;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * <pre>
 * class_name: OAuthUtils
 * description: OAuth 1.0 算法具体实现
 * </pre>
 */
public class OAuthUtils
{

    private static final String HMACSHA1 = "HMACSHA1";
    private static final StringBuffer LETTER_SEQUENCE = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");//数字字母序列

    /**
     * 获取任意长度的数字和字母生成的组合随机码串
     */
    public static String getRandomString(final int len)
    {
        StringBuffer sb = new StringBuffer();
        Random random = new SecureRandom();
        int range = LETTER_SEQUENCE.length();
        // Each of the len characters is drawn independently from the 62-character sequence via
        // SecureRandom; a len of 0 or less gives an empty string.
        for (int i = 0; i < len; i++)
        {
            sb.append(LETTER_SEQUENCE.charAt(random.nextInt(range)));
        }

        return sb.toString();
    }


    /**
     * @return string，当前时间戳（秒）
     */
    public static String getTimestamp()
    {
        // Whole seconds, truncated: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }
    
    /**
     * <pre>
     * -----------------------------------------------------------------
     * 函数：sign
     * 功能：通过OAuth规则生成oauth_signature
     * 输入： OAuthParamBase oauthParam 请求参数列表，其中包括：
     *          oauth_consumer_key
     *          oauth_consumer_key_secret
     *          oauth_token
     *          oauth_token_secret
     *          oauth_version
     *          oauth_nonce
     *          oauth_signature_method
     * </pre>
     */
    public static void sign(OAuthParamBase oauthParam,
                            String httpUrl,
                            String httpMethod,
                            Map<String, String> httpParams)
    {
        StringBuilder temp = new StringBuilder();

        // A null or empty secret contributes nothing, so a missing token secret yields
        // "consumerSecret&" and two missing secrets yield "&".
        temp.append(TextUtils.isEmpty(oauthParam.OAuthConsumerKeySecret) ? "" : oauthParam.OAuthConsumerKeySecret);
        temp.append("&");
        temp.append(TextUtils.isEmpty(oauthParam.OAuthTokenSecret) ? "" : oauthParam.OAuthTokenSecret);

        String signatureKey = temp.toString();

        // Timestamp and nonce must be assigned before toMap reads oauthParam, so that they enter
        // the base string that is signed.
        oauthParam.OAuthTimestamp = getTimestamp();
        oauthParam.OAuthNonce = getRandomString(32);

        OAuthBaseString baseString = new OAuthBaseString();
        baseString.setHttpMethod(httpMethod);
        baseString.setURL(httpUrl);
        baseString.addParamsMap(SeltadexSdkObjectParamUtil.toMap(oauthParam));
        if (httpParams != null)
        {
            baseString.addParamsMap(httpParams);
        }

        oauthParam.OAuthSignature = getSignature(baseString.getBaseString(), signatureKey);
    }

    /**
     * Same steps as the Map overload, but the request parameters come from toMap on an arbitrary
     * object, and a null consumer secret is formatted as the text "null" rather than as empty.
     */
    public static void sign(OAuthParamBase oauthParam,
                            String httpUrl,
                            String httpMethod,
                            Object httpParamObj)
    {
        //参数设置
        String signatureKey = String.format("%s&%s",
                oauthParam.OAuthConsumerKeySecret,
                oauthParam.OAuthTokenSecret == null ? "" : oauthParam.OAuthTokenSecret);

        oauthParam.OAuthTimestamp = getTimestamp();
        oauthParam.OAuthNonce = getRandomString(32);

        //第二步：creating param query string from required param
        OAuthBaseString baseString = new OAuthBaseString();
        baseString.setHttpMethod(httpMethod);
        baseString.setURL(httpUrl);
        baseString.addParamsMap(SeltadexSdkObjectParamUtil.toMap(oauthParam));
        if (httpParamObj != null)
        {
            baseString.addParamsMap(SeltadexSdkObjectParamUtil.toMap(httpParamObj));
        }

        oauthParam.OAuthSignature = getSignature(baseString.getBaseString(), signatureKey);

    }


    public static String getSignature(String baseString, String keyString)
    {
        String returnStr = "";
        Mac mac = null;
        byte[] byteHMAC = null;
        try
        {
            mac = Mac.getInstance(HMACSHA1);
            SecretKeySpec spec = new SecretKeySpec(keyString.getBytes(), HMACSHA1);
            mac.init(spec);
            // Both strings are converted with the platform default charset, and the raw HMAC bytes
            // are Base64-encoded; any failure returns the literal "error" instead of throwing.
            byteHMAC = mac.doFinal(baseString.getBytes());
            returnStr = SeltadexSdkBase64Encoder.encode(byteHMAC);
        } catch (Exception e)
        {
            returnStr = "error";
            e.printStackTrace();
        }
        return returnStr;
    }

    public static String oauthURLEncode(String target, String encoding)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            byte[] utf8bytes = new String(target.getBytes(), encoding).getBytes();

            for (byte b : utf8bytes)
            {
                // Bytes of 0x80 and above are negative in Java and are never in the set, so they
                // are always escaped.
                if (OAuthURLCharactersHelper.getInstance().isSafetyByte(b))
                {
                    sb.append((char) b);
                } else
                {
                    // %X on a negative byte prints its unsigned value, so -61 becomes "%C3"; on an
                    // exception, the text built so far, possibly empty, is returned.
                    sb.append(String.format("%%%02X", b));
                }
            }
        } catch (Exception e)
        {
        }

        return sb.toString();
    }
}
