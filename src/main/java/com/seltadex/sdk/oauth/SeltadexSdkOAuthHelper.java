/*
 * Produces signed OAuth query content for requests and a Base64 login signature. Each
 * getSignatureQueryStr overload fills a fresh OAuthParamBase with the consumer key and secret from
 * the data bridge and picks a token and token secret. It then lets OAuthUtils.sign add the
 * timestamp, nonce and signature, and serializes the object with toContent.
 */
package com.seltadex.sdk.oauth;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.bridge.SeltadexSdkDataBridgeProxy;
import com.seltadex.sdk.oauth.seltadex.SeltadexAuth;
import com.seltadex.sdk.oauth.seltadex.SeltadexSignatureGenerator;
import com.seltadex.sdk.utils.SeltadexSdkBase64Encoder;
import com.seltadex.sdk.utils.SeltadexSdkObjectParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SeltadexSdkOAuthHelper
{
    public static String getSignatureQueryStr(ISeltadexSdkDataBridge dataBridge, String url, String httpMethod, Map<String, String> params, boolean userLogin)
    {
        OAuthParamBase oAuthParam = new OAuthParamBase();

        oAuthParam.OAuthConsumerKey = dataBridge.getConsumerKey();
        oAuthParam.OAuthConsumerKeySecret = dataBridge.getConsumerSecret();

        // When userLogin is false, no token is sent and the signing key ends in "&" with nothing
        // after it.
        if (userLogin)
        {
            oAuthParam.OAuthToken = dataBridge.getAccessToken();
            oAuthParam.OAuthTokenSecret = dataBridge.getAccessTokenSecret();
        } else
        {
            oAuthParam.OAuthToken = null;
            oAuthParam.OAuthTokenSecret = null;
        }

        OAuthUtils.sign(oAuthParam, url, httpMethod, params);

        return SeltadexSdkObjectParamUtil.toContent(oAuthParam);
    }

    /**
     * Takes the token pair from the caller rather than from the bridge; null or empty values
     * behave like the logged-out case.
     */
    public static String getSignatureQueryStr(ISeltadexSdkDataBridge dataBridge, String token, String tokenSecret, String url, String httpMethod, Map<String, String> params)
    {
        OAuthParamBase oAuthParam = new OAuthParamBase();

        oAuthParam.OAuthConsumerKey = dataBridge.getConsumerKey();
        oAuthParam.OAuthConsumerKeySecret = dataBridge.getConsumerSecret();

        oAuthParam.OAuthToken = token;
        oAuthParam.OAuthTokenSecret = tokenSecret;

        OAuthUtils.sign(oAuthParam, url, httpMethod, params);

        return SeltadexSdkObjectParamUtil.toContent(oAuthParam);
    }

    public static String getSignatureQueryStr(ISeltadexSdkDataBridge dataBridge, String url, String httpMethod, Object params, boolean userLogin)
    {
        OAuthParamBase oAuthParam = new OAuthParamBase();

        oAuthParam.OAuthConsumerKey = dataBridge.getConsumerKey();
        oAuthParam.OAuthConsumerKeySecret = dataBridge.getConsumerSecret();

        if (userLogin)
        {
            oAuthParam.OAuthToken = dataBridge.getAccessToken();
            oAuthParam.OAuthTokenSecret = dataBridge.getAccessTokenSecret();
        } else
        {
            oAuthParam.OAuthToken = null;
            oAuthParam.OAuthTokenSecret = null;
        }

        // params is declared Object here, so this call binds to the Object overload of sign, which
        // reads the parameters through toMap even when the runtime object is a Map.
        OAuthUtils.sign(oAuthParam, url, httpMethod, params);

        return SeltadexSdkObjectParamUtil.toContent(oAuthParam);
    }

    public static String getSeltadexLoginSignature(ISeltadexSdkDataBridge dataBridge)
    {
        return getSeltadexLoginSignature(new SeltadexSdkDataBridgeProxy(dataBridge));
    }

    /**
     * The login fields come from SeltadexSignatureGenerator; their toContent text is UTF-8 encoded
     * and then Base64-encoded, and an encoding failure yields an empty string.
     */
    public static String getSeltadexLoginSignature(SeltadexSdkDataBridgeProxy dataBridge)
    {

        SeltadexAuth auth = SeltadexSignatureGenerator.getLoginParam(dataBridge);
        try
        {
            byte[] authOriginal = SeltadexSdkObjectParamUtil.toContent(auth).getBytes("utf-8");

            return SeltadexSdkBase64Encoder.encode(authOriginal);
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
