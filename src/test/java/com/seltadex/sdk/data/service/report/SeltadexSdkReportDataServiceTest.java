/*
 * Checks that a report record and its logs go to the log server in one blocking call. The test
 * builds a record with two logs, runs synchronizeSend on its own thread, and measures how long the
 * call blocked against an answer delayed by 300 ms. It then decodes the form body and checks each
 * log's fields.
 */
package com.seltadex.sdk.data.service.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.data.bean.report.SeltadexSdkRecordLog;
import com.seltadex.sdk.data.bean.report.SeltadexSdkReportRecord;
import com.seltadex.sdk.env.SeltadexSdkEnv;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log reports against a stand-in log server. */
@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkReportDataServiceTest {

    @Test
    public void synchronizeSendPostsTheRecordAsFormFieldDataAndWaitsForTheAnswer() throws Exception {
        UpdateServer.freshProcess();
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
        // The queue server plays the log server; update checks get 404, and the report takes the
        // one enqueued answer.
        MockWebServer server = UpdateServer.otherServer();
        try {
            final SeltadexSdkReportRecord record = new SeltadexSdkReportRecord();
            record.Id = "r1";
            record.Logs = new ArrayList<SeltadexSdkRecordLog>();
            SeltadexSdkRecordLog first = new SeltadexSdkRecordLog();
            first.Content = "first";
            // A log built by hand carries only the content set on it and is sent first.
            record.appendLog(first);
            // Notes this statement's line so the next line's number can be compared with the l
            // field taken from the caller's stack.
            int line = new Throwable().getStackTrace()[0].getLineNumber();
            // The level-and-message overload records the caller's file and line, here line + 1.
            record.appendLog(SeltadexSdkReportRecord.LogLevel.WARNING, "second");
            // The 300 ms body delay lets the timing check tell a call that waits for the answer
            // from one that returns at once.
            server.enqueue(new MockResponse().setBody("ok").setBodyDelay(300, TimeUnit.MILLISECONDS));

            // A one-element array lets the anonymous Runnable hand back the elapsed time; 0 means
            // not finished yet, and the 300 ms delay keeps a finished value above 0.
            final long[] took = new long[1];
            // On its own thread, so the test thread stays free to run the main looper through
            // await while the send blocks.
            Thread sender = new Thread(new Runnable() {
                public void run() {
                    long start = System.currentTimeMillis();
                    SeltadexSdkReportDataService.create(RuntimeEnvironment.getApplication()).synchronizeSend(record);
                    took[0] = System.currentTimeMillis() - start;
                }
            });
            sender.start();
            UpdateServer.await(new Callable<Boolean>() {
                public Boolean call() {
                    return took[0] > 0;
                }
            });

            // At least 300 ms shows it waited for the delayed body, and under 15000 ms shows it
            // did not sit out the 20 s limit named in the message.
            assertTrue("returned after the answer, not at the 20 s limit: " + took[0], took[0] >= 300 && took[0] < 15000);
            RecordedRequest request;
            // Skips other requests, such as update checks, until the /report post turns up.
            do {
                request = server.takeRequest(1, TimeUnit.SECONDS);
            } while (!request.getPath().equals("/report"));
            assertEquals("log.stats.brokerage.example", request.getHeader("Host"));
            String body = request.getBody().readUtf8();
            assertTrue(body.startsWith("data="));
            // The body is data= followed by the URL-encoded JSON record, so the first five
            // characters are dropped before decoding.
            JsonObject json = JsonParser.parseString(URLDecoder.decode(body.substring(5), "utf-8")).getAsJsonObject();
            assertEquals("r1", json.get("id").getAsString());
            assertTrue(json.has("device"));
            JsonArray logs = json.getAsJsonArray("logs");
            assertEquals("first", logs.get(0).getAsJsonObject().get("m").getAsString());
            JsonObject second = logs.get(1).getAsJsonObject();
            assertEquals("WARNING", second.get("p").getAsString());
            assertEquals("second", second.get("m").getAsString());
            // f is the source file of the code that called appendLog, not an SDK class.
            assertEquals("SeltadexSdkReportDataServiceTest.java", second.get("f").getAsString());
            assertEquals(line + 1, second.get("l").getAsInt());
            // t carries milliseconds padded to six fraction digits, the last three always 0.
            assertTrue(second.get("t").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}000"));
        } finally {
            server.shutdown();
        }
    }
}
