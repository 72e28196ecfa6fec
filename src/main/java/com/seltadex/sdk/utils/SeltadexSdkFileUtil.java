/*
 * Copies files and directory trees, and builds lists that pair each file's path with the MD5
 * digest from SeltadexSdkMd5Util. The list builders walk a tree depth first and add one
 * FileMD5Bean for each regular file, with separators turned to "/" by formatPath.
 * getDirectoryMD5List and its .update-skipping twin then cut the base directory prefix off each
 * path, so entries become relative. The copy helpers stream through an 8 KB buffer and pass
 * IOException to the caller, while the MD5 helpers print read failures and record an empty digest
 * instead.
 */
package com.seltadex.sdk.utils;

import com.seltadex.sdk.data.bean.FileMD5Bean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>说明：</b> 工具类
 * <p>
 * <b>功能：</b> 读写文件等工具类
 */
public class SeltadexSdkFileUtil {

	/**
	 * @brief BUFF长度 8K
	 */
	private static final int BUFFER_LENGTH = 8 * 1024;

	/**
	 * Returns true only for an existing directory; a missing path or a regular file gives false.
	 */
	public static boolean isFolderExisted(String strFolder) {
		File file = new File(strFolder);

		if (!file.isDirectory()) {
			return false;
		} else if (!file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * @fn copyFile
	 * @brief copy a file to the target file.
	 *
	 * @param src
	 * @param dst
	 *
	 * @throws IOException
	 */
	public static void copyFile(File src, File dst) throws IOException {
			// The nested try/finally blocks close the raw output stream and then the input stream
			// even when a read or write throws; FileOutputStream creates dst or truncates it.
			FileInputStream in = new FileInputStream(src);
			try {
				BufferedInputStream inBuff = new BufferedInputStream(in);

				FileOutputStream out = new FileOutputStream(dst);
				try {
					BufferedOutputStream outBuff = new BufferedOutputStream(out);

					byte[] buf = new byte[BUFFER_LENGTH];
					int len;
					while ((len = inBuff.read(buf)) != -1) {
						outBuff.write(buf, 0, len);
					}
					outBuff.flush();

					inBuff.close();
					outBuff.close();
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
	}
	
	/**
	 * @fn writeFile
	 * @brief write what is left of a stream to the target file, creating its folders; the stream
	 * stays open.
	 *
	 * @param in
	 * @param target
	 *
	 * @throws IOException
	 */
	public static void writeFile(InputStream in, File target) throws IOException {
		// Missing parent folders are created first so that the FileOutputStream below can open
		// target.
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[BUFFER_LENGTH];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * @fn makeDirectories
	 * @brief create the directory together with any missing parent directories.
	 *
	 * @param dir
	 *
	 * @return true if success, otherwise false.
	 */
	public static boolean makeDirectories(String dir) {
		return new File(dir).mkdirs();
	}

	/**
	 * @fn copyDirectory
	 * @brief copy a directory to target directory.
	 *
	 * @param sourceDir source directory.
	 * @param targetDir target directory.
	 *
	 * @throws IOException
	 */
	public static void copyDirectory(String sourceDir, String targetDir) throws IOException {

		// The target folder is created up front so every copyFile below has an existing parent; if
		// the source is missing, only this empty target is left.
		if (!isFolderExisted(targetDir)) {
			File folder = new File(targetDir);
			folder.mkdirs();
		}

		if (isFolderExisted(sourceDir)) {
			File fileList[] = new File(sourceDir).listFiles();

			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile()) {
					// Avoids doubling the separator when targetDir already ends with one, so
					// "out/" plus "a.txt" gives "out/a.txt".
					if (!targetDir.endsWith(File.separator)) {
						copyFile(fileList[i], new File(targetDir + File.separator + fileList[i].getName()));
					} else {
						copyFile(fileList[i], new File(targetDir + fileList[i].getName()));
					}

				}
				// Subdirectories recurse with paths built from their names, so the copy mirrors
				// the whole source tree depth first.
				if (fileList[i].isDirectory()) {
					String source = sourceDir + File.separator + fileList[i].getName();
					String target = targetDir + File.separator + fileList[i].getName();
					copyDirectory(source, target);
				}
			}

		}

	}
	
	/**
	 * @fn getFileMd5
	 *
	 * @param file
	 *
	 * @return
	 */
	public static FileMD5Bean getFileMd5(File file) {
		// An empty digest stands for a missing file or a failed read; the path stays the raw
		// absolute path and is not passed through formatPath.
		String md5 = "";
		String path = file.getAbsolutePath();
		if (file.exists()) {
			try {
				md5 = SeltadexSdkMd5Util.getFileMD5String(file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileMD5Bean fileMD5 = new FileMD5Bean(path, md5);
		return fileMD5;
	}
	

	/**
	 * @fn getFileMD5List
	 *
	 * @param file
	 *
	 * @return
	 */
	public static List<FileMD5Bean> getFileMD5List(File file) {
		// Collects every regular file under file, or file alone if it is a regular file, in
		// listFiles order and with absolute paths.
		List<FileMD5Bean> md5List = new ArrayList<FileMD5Bean>();
		updateFileMD5List(file, md5List);
		return md5List;
	}


    /**
     * Works like getFileMD5List, but skips directories named .update in any letter case, together
     * with their contents.
     */
    public static List<FileMD5Bean> getFileMD5ListWithoutUpdateFolder(File file) {
        List<FileMD5Bean> md5List = new ArrayList<FileMD5Bean>();
        updateFileMD5ListWithoutUpdateFolder(file, md5List);
        return md5List;
    }

	/**
	 * @fn updateFileMD5List
	 *
	 * @param file
	 * @param list
	 */
	private static void updateFileMD5List(File file, List<FileMD5Bean> list) {
		if (list == null) {
			list = new ArrayList<FileMD5Bean>();
		}
		if (file.exists()) {
			// Directories add no entry themselves; only the regular files inside them do.
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					updateFileMD5List(f, list);
				}
				return;
			} else if (file.isFile()) {
				String md5 = "";
				try {
					md5 = SeltadexSdkMd5Util.getFileMD5String(file.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}

				list.add(new FileMD5Bean(formatPath(file.getAbsolutePath()), md5));
			}
		}
	}

    private static void updateFileMD5ListWithoutUpdateFolder(File file, List<FileMD5Bean> list) {
        if (list == null) {
            list = new ArrayList<FileMD5Bean>();
        }
        if (file.exists()) {
            // A directory named .update fails this test and also fails the isFile test below, so
            // neither it nor anything in it is added.
            if (file.isDirectory() && !file.getName().equalsIgnoreCase(".update")) {
                File[] files = file.listFiles();
			    for (File f : files) {
				    updateFileMD5ListWithoutUpdateFolder(f, list);
			    }
                return;
            } else if (file.isFile()) {
                String md5 = "";
                try {
                    md5 = SeltadexSdkMd5Util.getFileMD5String(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                list.add(new FileMD5Bean(formatPath(file.getAbsolutePath()), md5));
            }
        }
    }



	/**
	 * @return
	 * @brief 格式化路径使用统一的 /
	 */
	public static String formatPath(String f) {
		// Turns backslashes into forward slashes, so "a\\b\\c" gives "a/b/c" and paths match the
		// "/"-based prefix tests in getDirectoryMD5List.
		return f.replace("\\", "/");
	}

	/**
	 * @param absolutePath 绝对路径
	 * @return
	 * @brief 返回相对于该目录的路径
	 */
	public static List<FileMD5Bean> getDirectoryMD5List(String absolutePath) {
		File baseDirFile = new File(absolutePath);
		//返回的列表携带绝对路径
		List<FileMD5Bean> md5list = SeltadexSdkFileUtil.getFileMD5List(baseDirFile.getAbsoluteFile());
		// When absolutePath is a file or is missing, the list holds one entry or none and keeps
		// its absolute path unchanged.
		if (!baseDirFile.isDirectory()) {
			return md5list;
		}
		//绝对路径
		String basePath = formatPath(baseDirFile.getAbsolutePath());
		//basePath 末尾补上 /
		if (!basePath.endsWith("/")) {
			// The trailing slash makes the cut remove the separator as well: base "/data/bundle"
			// becomes "/data/bundle/", so "/data/bundle/html/a.js" turns into "html/a.js".
			basePath += "/";
		}

		for (FileMD5Bean md5 : md5list) {
			//绝对路径
			String entryPath = md5.getPath();
			// The beans are changed in place; an entry outside the base prefix keeps its absolute
			// path.
			if (entryPath.startsWith(basePath)) {
				md5.setPath(entryPath.substring(basePath.length(), entryPath.length()));
			}
		}


		return md5list;
	}

    /**
	 * @param absolutePath 绝对路径
	 * @return
	 * @brief 返回相对于该目录的路径，跳过 .update 文件夹
	 */
	public static List<FileMD5Bean> getDirectoryMD5ListWithoutUpdateFolder(String absolutePath) {
		File baseDirFile = new File(absolutePath);
		//返回的列表携带绝对路径
        List<FileMD5Bean> md5list = SeltadexSdkFileUtil.getFileMD5ListWithoutUpdateFolder(baseDirFile.getAbsoluteFile());
		// Makes the same relative-path cut as getDirectoryMD5List, applied to the list that skips
		// .update folders.
		if (!baseDirFile.isDirectory()) {
			return md5list;
		}
		//绝对路径
		String basePath = formatPath(baseDirFile.getAbsolutePath());
		//basePath 末尾补上 /
		if (!basePath.endsWith("/")) {
			basePath += "/";
		}

		for (FileMD5Bean md5 : md5list) {
			//绝对路径
			String entryPath = md5.getPath();
			if (entryPath.startsWith(basePath)) {
				md5.setPath(entryPath.substring(basePath.length(), entryPath.length()));
			}
		}

		return md5list;
	}
}
