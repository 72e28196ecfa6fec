/*
 * Decides byte by byte which characters oauthURLEncode may copy through unescaped: a lazily built
 * singleton holds a set of allowed bytes filled once in the constructor, and isSafetyByte tests
 * membership.
 */
package com.seltadex.sdk.oauth;

import java.util.Set;
import java.util.TreeSet;

/**
 * <pre>
 * class_name: OAuthURLCharactersHelper
 * description: 安全的URL字符检测器
 * </pre>
 */
class OAuthURLCharactersHelper
{
    private static OAuthURLCharactersHelper instance;

    public static OAuthURLCharactersHelper getInstance()
    {
        if (null == instance)
        {
            instance = new OAuthURLCharactersHelper();
        }
        return instance;
    }

    /**
     * -,_,.,~
     */
    public static byte[] SafetyBytes = new byte[] { 0x2D, 0x5F, 0x2E, 0x7E };

    private Set<Byte> safetyBytesSet;

    private OAuthURLCharactersHelper()
    {
        safetyBytesSet = new TreeSet<Byte>();

        this.addRangeToSet((byte) 0x30, (byte) 0x39);
        this.addRangeToSet((byte) 0x61, (byte) 0x7a);
        this.addRangeToSet((byte) 0x41, (byte) 0x5a);

        for (byte b : SafetyBytes)
        {
            safetyBytesSet.add(b);
        }
    }

    /**
     * Adds begin through end inclusive; the byte loop ends only because every end passed here is
     * below Byte.MAX_VALUE, where b++ would wrap around instead of exceeding end.
     */
    private void addRangeToSet(byte begin, byte end)
    {
        for (byte b = begin; b <= end; b++)
        {
            safetyBytesSet.add(b);
        }
    }

    public boolean isSafetyByte(Byte b)
    {
        return safetyBytesSet.contains(b);
    }
}
