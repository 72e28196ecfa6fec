/*
 * Checks the update manifest service's ETag handling. A first get stores the server's ETag, a
 * second get sends it as If-None-Match, and the resulting 304 is answered with the same cached
 * bean. A post afterwards goes out without the header. Requests are read from the UpdateServer in
 * arrival order, starting with the one that SeltadexSdkEnv.init sends.
 */
package com.seltadex.sdk.data.service.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.data.bean.UpdateManifestBean;
import com.seltadex.sdk.data.service.ISeltadexSdkDataServiceHandler;
import com.seltadex.sdk.env.SeltadexSdkEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkGetUpdateManifestDataServiceTest {

    @Test
    public void keepsTheEtagAndAnswersA304FromTheCachedManifest() throws Exception {
        UpdateServer.freshProcess();
        // Started before init, so init's update check is served rather than refused.
        UpdateServer updateServer = new UpdateServer(1, "doPurchase.html").start();
        try {
            SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
            // Consumes init's own update request so that the later takeRequest calls line up with
            // this test's calls.
            updateServer.server.takeRequest(10, TimeUnit.SECONDS);
            final List<Object> results = new ArrayList<Object>();
            SeltadexSdkGetUpdateManifestDataService service = SeltadexSdkGetUpdateManifestDataService.create(RuntimeEnvironment.getApplication());
            service.setDataServiceCallback(new ISeltadexSdkDataServiceHandler() {
                public void onGetData(Object data, Object sender) {
                    results.add(data);
                }

                public void onGetError(int code, String message, Throwable error, Object sender) {
                    results.add(code);
                }
            });
            // The second get counts as answered once results holds two entries.
            Callable<Boolean> answered = new Callable<Boolean>() {
                public Boolean call() {
                    return results.size() == 2;
                }
            };

            // The second get starts only after the first result has arrived, so the ETag is cached
            // by the time it is sent.
            service.get(null);
            UpdateServer.await(new Callable<Boolean>() {
                public Boolean call() {
                    return results.size() == 1;
                }
            });
            service.get(null);
            UpdateServer.await(answered);

            UpdateManifestBean manifest = (UpdateManifestBean) results.get(0);
            assertEquals(updateServer.versionManifestMd5, manifest.getVersionManifestMD5());
            // The ETag keeps its surrounding quotes, exactly as sent.
            assertEquals("\"" + updateServer.versionManifestMd5 + "\"", manifest.getEtag());
            // Drops the first get's request; the second one carries the header under test.
            updateServer.server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals(manifest.getEtag(), updateServer.server.takeRequest(10, TimeUnit.SECONDS).getHeader("If-None-Match"));
            // The 304 is answered with the very object from the first call, not a new parse.
            assertSame(manifest, results.get(1));

            // post sends no conditional header, so the server returns the full manifest again.
            service.post(null);
            UpdateServer.await(new Callable<Boolean>() {
                public Boolean call() {
                    return results.size() == 3;
                }
            });
            assertEquals(null, updateServer.server.takeRequest(10, TimeUnit.SECONDS).getHeader("If-None-Match"));
            // The fresh answer carries the same ETag, since the bundle is unchanged.
            assertEquals(manifest.getEtag(), ((UpdateManifestBean) results.get(2)).getEtag());
        } finally {
            updateServer.server.shutdown();
        }
    }
}
