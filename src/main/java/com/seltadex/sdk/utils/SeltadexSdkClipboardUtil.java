/*
 * Puts plain text on the system clipboard through ClipboardManager, using the context's clipboard
 * service.
 */
package com.seltadex.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 */
public class SeltadexSdkClipboardUtil {

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip, with no label.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
