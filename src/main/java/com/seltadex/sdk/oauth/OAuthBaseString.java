/*
 * Builds an OAuth 1.0 signature base string from the method, the URL without its query, and the
 * accumulated parameters. Callers set the method and URL, add one or more parameter maps, then
 * call getBaseString, which can be called repeatedly. Parameters are encoded as they are added and
 * sorted only when the string is built.
 */
package com.seltadex.sdk.oauth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <pre>
 * class_name: OAuthBaseString
 * description: OAuth 1.0 签名基础串：METHOD&amp;URL&amp;参数，三段各自编码，参数按名称、再按值排序
 * </pre>
 */
public class OAuthBaseString
{
    private static final String ENCODING = "utf-8";

    private String httpMethod = "";

    private String url = "";

    private List<String[]> params = new ArrayList<String[]>();

    public void setHttpMethod(String httpMethod)
    {
        // Locale.US keeps the case mapping independent of the device locale, so "get" always
        // becomes "GET"; a null method throws here.
        this.httpMethod = httpMethod.toUpperCase(Locale.US);
    }

    /**
     * The query, if any, is left out: its parameters are signed through addParamsMap.
     */
    public void setURL(String url)
    {
        int queryIndex = url.indexOf('?');
        this.url = queryIndex < 0 ? url : url.substring(0, queryIndex);
    }

    public void addParamsMap(Map<String, String> paramsMap)
    {
        for (Map.Entry<String, String> entry : paramsMap.entrySet())
        {
            // Names and values are encoded before sorting, so the order follows the encoded text.
            // Repeated calls append, and duplicate names are all kept.
            params.add(new String[] { OAuthUtils.oauthURLEncode(entry.getKey(), ENCODING),
                    OAuthUtils.oauthURLEncode(entry.getValue(), ENCODING) });
        }
    }

    public String getBaseString()
    {
        // Sorts a copy so params keeps insertion order and later additions or calls see the
        // unsorted list.
        List<String[]> sorted = new ArrayList<String[]>(params);
        Collections.sort(sorted, new Comparator<String[]>()
        {
            @Override
            public int compare(String[] lhs, String[] rhs)
            {
                int ret = lhs[0].compareTo(rhs[0]);
                // Equal names fall back to value order; for example a=2, b=1, a=1 joins as
                // a=1&a=2&b=1.
                return ret != 0 ? ret : lhs[1].compareTo(rhs[1]);
            }
        });

        StringBuilder normalized = new StringBuilder();
        for (String[] pair : sorted)
        {
            if (normalized.length() > 0)
            {
                normalized.append('&');
            }
            normalized.append(pair[0]).append('=').append(pair[1]);
        }

        // The joined parameter string is encoded again as a whole, on top of the per-pair encoding
        // done when the pairs were added.
        return new StringBuilder(httpMethod).append('&')
                .append(OAuthUtils.oauthURLEncode(url, ENCODING)).append('&')
                .append(OAuthUtils.oauthURLEncode(normalized.toString(), ENCODING))
                .toString();
    }
}
