/*
 * Builds and serves a plugin update bundle for the SDK's tests, and holds the helpers those tests
 * share. The constructor fills files with one HTML page per name plus a version manifest that
 * lists each page's MD5, zips them all and keeps the manifest's own MD5. dispatch then answers the
 * update manifest request with that MD5 as ETag and download URL, and answers bundle.zip with the
 * zip bytes. Tests construct it, call start before anything makes the SDK check for updates, and
 * shut server down afterwards. freshProcess, await and click drive the SDK and the Robolectric
 * main looper around it.
 */
package com.seltadex.sdk;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.seltadex.sdk.env.SeltadexSdkData;
import com.seltadex.sdk.logging.SeltadexSdkLogger;
import com.seltadex.sdk.update.SeltadexSdkWbPluginVerification;
import com.seltadex.sdk.widget.SeltadexSdkWebView;

import android.app.AlertDialog;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the SDK's update server (tools.brokerage.example, mapped to 127.0.0.1 by stubs/hosts):
 * it zips a web bundle with a page per function, serves it, and serves update.android.manifest for it,
 * answering a matching If-None-Match with 304.
 */
public class UpdateServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /**
     * Insertion order is kept, so the pages come first in the zip and version.android.manifest
     * comes last.
     */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /**
     * Lowercase hex MD5 of the version manifest bytes; it serves both as the quoted ETag and as
     * the versionManifestMD5 field of the update manifest.
     */
    public final String versionManifestMd5;
    public final byte[] zip;
    /**
     * Read on each request, so setting it after start still makes bundle.zip fall through to 404
     * and forces a failed download.
     */
    public boolean zipMissing;

    /**
     * pages may be empty, which gives a bundle holding only the version manifest with an empty
     * md5List.
     */
    public UpdateServer(int pluginBundleVersion, String... pages) throws Exception {
        StringBuilder md5List = new StringBuilder();
        for (String name : pages) {
            // Each page lives under html/, so "doPurchase.html" becomes html/doPurchase.html, the
            // path the fragment tests load.
            String path = "html/" + name;
            byte[] page = ("<html><body>" + name + "</body></html>").getBytes("utf-8");
            files.put(path, page);
            // A comma goes before every entry except the first, so two pages give {...},{...} with
            // no trailing comma.
            md5List.append(md5List.length() == 0 ? "" : ",")
                    .append(String.format("{\"Path\":\"%s\",\"MD5\":\"%s\"}", path, md5(page)));
        }
        // For version 1 and no pages this yields
        // {"version":"1.0","buildNo":1,"pluginBundleVersion":1,"md5List":[]}.
        byte[] manifest = String.format("{\"version\":\"1.0\",\"buildNo\":1,\"pluginBundleVersion\":%d,\"md5List\":[%s]}",
                pluginBundleVersion, md5List).getBytes("utf-8");
        files.put("version.android.manifest", manifest);
        // Hashed from the exact bytes that are zipped, so the MD5 the update manifest announces
        // matches the manifest file inside the bundle.
        versionManifestMd5 = md5(manifest);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            out.putNextEntry(new ZipEntry(file.getKey()));
            out.write(file.getValue());
        }
        // Closing writes the zip's central directory; taking the bytes before this would give an
        // incomplete archive.
        out.close();
        zip = bytes.toByteArray();
    }

    public UpdateServer start() throws Exception {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        // Matches any version and consumer segment, such as
        // /mobile_sdk/android/v1/universal/update.android.manifest.
        if (path.startsWith("/mobile_sdk/android/") && path.contains("/update.android.manifest")) {
            String etag = "\"" + versionManifestMd5 + "\"";
            // A client that sends back the quoted ETag it was given gets an empty 304; the
            // manifest service test relies on this to be answered from its cache.
            if (etag.equals(request.getHeader("If-None-Match"))) {
                return new MockResponse().setResponseCode(304);
            }
            return new MockResponse().setHeader("ETag", etag).setBody(String.format(
                    "{\"version\":\"1.0\",\"buildNo\":1,\"updateURL\":\"http://tools.brokerage.example/bundle.zip\",\"versionManifestMD5\":\"%s\"}",
                    versionManifestMd5));
        }
        // If zipMissing is set, this request falls through to the 404 below.
        if (path.equals("/bundle.zip") && !zipMissing) {
            return new MockResponse().setBody(new Buffer().write(zip));
        }
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    /**
     * Stand-in for the SDK's other servers (open API, log server): it answers queued responses on
     * 127.0.0.1 port 80, and the update check that SeltadexSdkEnv.init sends with 404.
     */
    public static MockWebServer otherServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Update checks get 404 so they never take a queued response meant for the test;
                // every other request takes the next enqueued response, in order.
                return request.getPath().contains("update.android.manifest") ? new MockResponse().setResponseCode(404) : super.dispatch(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        return server;
    }

    public static String md5(byte[] data) throws Exception {
        // A BigInteger with signum 1 treats the digest as positive, and %032x pads leading zeros
        // back up to 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Robolectric keeps static fields between tests: clear the SDK's singletons, as a new process would. */
    public static void freshProcess() throws Exception {
        for (Class<?> clazz : new Class<?>[] { SeltadexSdkWbPluginVerification.class, SeltadexSdkData.class, SeltadexSdkLogger.class }) {
            for (Field field : clazz.getDeclaredFields()) {
                // Only static fields whose type is the class itself, the singleton instances, are
                // nulled; other statics keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == clazz) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The SDK WebView once the fragment shows it, else null. */
    public static SeltadexSdkWebView webViewOf(ExampleHostApp.HostActivity activity) {
        return find(activity.fragment.getView());
    }

    private static SeltadexSdkWebView find(View view) {
        if (view instanceof SeltadexSdkWebView) {
            return (SeltadexSdkWebView) view;
        }
        // The instanceof check in the loop condition stops a plain View before any cast; children
        // are searched depth first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeltadexSdkWebView webView = find(((ViewGroup) view).getChildAt(i));
            if (webView != null) {
                return webView;
            }
        }
        return null;
    }

    /** Clicks a button of the latest alert dialog, as a user would. */
    public static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs what the click posted, such as dismissing this dialog or
        // showing the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock too) until the condition holds, while the SDK's threads work. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Runs up to 400 rounds, each advancing the looper clock by 100 ms and sleeping 25 ms of
        // real time, so it gives up after about 10 s real and 40 s simulated.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // The latest alert's message goes into the failure, so a timeout shows which dialog the
        // SDK raised, if any.
        if (!condition.call()) {
            throw new AssertionError("timed out; latest alert: " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
    }
}
