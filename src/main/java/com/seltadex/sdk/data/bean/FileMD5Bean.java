/*
 * Holds one file's path and MD5 as read from a version manifest, with value equality over both
 * fields, so entries can be compared or placed in hashed collections.
 */
package com.seltadex.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * VersionManifest中存储文件的path、MD5的结构
 */
public class FileMD5Bean extends SeltadexSdkDataBean {

    /**
     * The JSON keys are capitalised "Path" and "MD5", unlike the camel-case field names.
     */
    @SerializedName("Path")
    private String Path;

    @SerializedName("MD5")
    private String Md5;

    public FileMD5Bean() {

    }

    public FileMD5Bean(String path, String md5) {
        Path = path;
        Md5 = md5;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String mD5) {
        Md5 = mD5;
    }

    @Override
    public int hashCode() {
        // Hashes the joined text, so two beans that are equal under equals() get the same hash. A
        // null field simply shows up as "null" in the text.
        return String.format("%s, %s", Path, Md5).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileMD5Bean)) {
            return false;
        }
        FileMD5Bean rhs = (FileMD5Bean)o;
        // Calls equals on this bean's own fields, so both of them must be set. Any difference in
        // case in either the path or the digest makes the result false.
        if (Path.equals(rhs.Path) && Md5.equals(rhs.Md5)) {
            return true;
        }
        return false;
    }
}
