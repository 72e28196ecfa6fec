/*
 * Replaces the WebView's default JavaScript alert, confirm and prompt dialogs with native
 * non-cancelable AlertDialogs built on the WebView's context. It also routes page console output
 * into the SDK logger. Every dialog handler returns true, so the WebView leaves the JsResult to
 * this class. Confirm and prompt settle it from their buttons, or cancel it when the dialog cannot
 * be built. Console messages get an Android log level chosen from their message level.
 */
package com.seltadex.sdk.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.seltadex.sdk.SeltadexSdkConstant;
import com.seltadex.sdk.logging.SeltadexSdkLogger;

/**
 * 数米SDK的WebChromeClient
 * 
 *
 */
public class SeltadexSdkWebChromeClient extends WebChromeClient {
    /** 日志标签 */
    private static final String LogTag = SeltadexSdkWebChromeClient.class.getName();

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton(SeltadexSdkConstant.CONFIRM, null);

            // 禁止响应按back键的事件  
            builder.setCancelable(false);

            builder.create().show();
        } catch(Exception e) {
            Log.w(LogTag, e.getMessage());
        }
        // The result is confirmed right after show() returns rather than from the button, so the
        // page script carries on while the alert is still on screen. It is also confirmed when
        // building the dialog failed.
        result.confirm();
        return true;
    };

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton(SeltadexSdkConstant.CONFIRM, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK makes the page's confirm() return true; 取消 and the cancel
                            // listener make it return false.
                            result.confirm();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            // 禁止响应按back键的事件  
            builder.setCancelable(false);

            builder.create().show();
        } catch(Exception e) {
            Log.w(LogTag, e.getMessage());
            // Without a dialog nothing would ever settle the result, so it is cancelled and
            // confirm() in the page returns false.
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示信息")
                    .setMessage(message);

            // A single-line field prefilled with the prompt's default value; its text at the
            // moment OK is pressed becomes the string prompt() returns.
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            builder.setView(et);

            builder.setPositiveButton(SeltadexSdkConstant.CONFIRM, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(et.getText().toString());
                }
            })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling makes prompt() return null in the page.
                            result.cancel();
                        }
                    });

            // 禁止响应按back键的事件  
            builder.setCancelable(false);

            builder.create().show();

        } catch(Exception e) {
            Log.w(LogTag, e.getMessage());
            // Cancelled on failure so the page's prompt call is settled even with no dialog shown.
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        try {
            // VERBOSE stays the level for any message level not listed below; LOG and TIP both map
            // to INFO.
            int level = Log.VERBOSE;
            switch (cm.messageLevel()) {
                case DEBUG:
                    level = Log.DEBUG;
                    break;
                case ERROR:
                    level = Log.ERROR;
                    break;
                case LOG:
                    level = Log.INFO;
                    break;
                case TIP:
                    level = Log.INFO;
                    break;
                case WARNING:
                    level = Log.WARN;
                    break;
            }

            // Example output: "[ERROR] page.js:12 - boom", built from the level, source, line and
            // message text.
            SeltadexSdkLogger.getInstance().log(
                    level,
                    LogTag,
                    String.format("[%s] %s:%d - %s",
                            cm.messageLevel().toString(),
                            cm.sourceId(),
                            cm.lineNumber(),
                            cm.message()));
        } catch(Exception e) {

        }
        // Returning true marks the message as handled by this client. Any failure while mapping or
        // logging is ignored.
        return true;
    }
}
