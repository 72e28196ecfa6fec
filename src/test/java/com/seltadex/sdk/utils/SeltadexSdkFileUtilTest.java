/*
 * Plain JUnit with a temporary folder: copies a small tree that includes a dot-prefixed ".update"
 * folder, then checks the per-file MD5 lists of the copy, with and without that folder.
 */
package com.seltadex.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.data.bean.FileMD5Bean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeltadexSdkFileUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders so nested paths such as html/js can be written directly.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("utf-8"));
        out.close();
    }

    @Test
    public void copyDirectoryCopiesATreeAndMd5ListsAreRelative() throws Exception {
        File source = folder.newFolder("source");
        write(new File(source, "version.android.manifest"), "{}");
        write(new File(source, "html/js/app.js"), "var a;");
        write(new File(source, ".update/old.zip"), "old");
        // Ends in "/" because file paths are later built by appending a relative path to it.
        String target = folder.getRoot() + "/target/";

        SeltadexSdkFileUtil.copyDirectory(source.getPath(), target);

        // List entries carry paths relative to the copied root, with "/" separators.
        FileMD5Bean app = new FileMD5Bean("html/js/app.js", UpdateServer.md5("var a;".getBytes("utf-8")));
        FileMD5Bean manifest = new FileMD5Bean("version.android.manifest", UpdateServer.md5("{}".getBytes("utf-8")));
        FileMD5Bean update = new FileMD5Bean(".update/old.zip", UpdateServer.md5("old".getBytes("utf-8")));
        // Compared as sets, so the order of the lists does not matter; the full list includes the
        // .update file.
        assertEquals(new HashSet<FileMD5Bean>(Arrays.asList(app, manifest, update)),
                new HashSet<FileMD5Bean>(SeltadexSdkFileUtil.getDirectoryMD5List(target)));
        // The list without the update folder drops only the .update entry.
        assertEquals(new HashSet<FileMD5Bean>(Arrays.asList(app, manifest)),
                new HashSet<FileMD5Bean>(SeltadexSdkFileUtil.getDirectoryMD5ListWithoutUpdateFolder(target)));
        // Hashing a single file agrees with the MD5 the directory list gave for it.
        assertEquals(app.getMd5(), SeltadexSdkMd5Util.getFileMD5String(target + "html/js/app.js"));
    }
}
