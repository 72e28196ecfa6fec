/*
 * Exercises annotation-driven open API services against a queue-based mock server. Each service is
 * declared by annotating a subclass with a uri and a bean class. A FundRequest's tagged fields
 * become request parameters, and the callback's data or error text lands in results. answer waits
 * for the next result while the SDK's threads run, and takeRequest skips the update checks that
 * init sends. start resets the SDK and switches to testing before creating the server, and stop
 * shuts it down.
 */
package com.seltadex.sdk.data.service.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltadex.sdk.ISeltadexSdkDataBridge;
import com.seltadex.sdk.RecordingBridge;
import com.seltadex.sdk.UpdateServer;
import com.seltadex.sdk.annotation.SeltadexSdkDataContentTag;
import com.seltadex.sdk.annotation.SeltadexSdkOpenApiDataRequestTag;
import com.seltadex.sdk.data.bean.SeltadexSdkCodeMessageBean;
import com.seltadex.sdk.env.SeltadexSdkEnv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller's open API services, defined as the SDK means them to be, against a stand-in open API server. */
@RunWith(RobolectricTestRunner.class)
public class SeltadexSdkOpenApiDataServiceTest {
    /**
     * Recreated on port 80 for each test by otherServer.
     */
    private MockWebServer server;
    /**
     * Holds parsed beans for data and "code message" strings for errors; answer removes from the
     * front, so results are read in arrival order.
     */
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Field names match the JSON keys of the mock responses, which the service fills into this
     * bean.
     */
    public static class Fund {
        String fundCode;
        double nav;
    }

    /**
     * datatable receives the JSON array when the service is marked isArrayBean, as the post test
     * checks.
     */
    public static class FundTable {
        List<Fund> datatable;
    }

    /**
     * Only fields with SeltadexSdkDataContentTag are sent, under the tag's name. code goes out as
     * fundCode, page is left out while null, and untagged is never sent.
     */
    public static class FundRequest {
        @SeltadexSdkDataContentTag("fundCode")
        public String code = "000001";
        @SeltadexSdkDataContentTag("page")
        public Integer page;
        public String untagged = "left out";
    }

    /**
     * With default annotation values the call goes to the trade open API base as
     * get.json/trade/fund and is signed with the user's token.
     */
    @SeltadexSdkOpenApiDataRequestTag(uri = "trade/fund", bean = Fund.class)
    public static class FundService extends SeltadexSdkOpenApiDataService {
        public FundService(Context ctx, ISeltadexSdkDataBridge bridge) {
            super(ctx, bridge);
        }
    }

    /**
     * serviceType 1 sends to the MyFund host without the /openapi prefix, and userLevel false
     * drops oauth_token. The leading slash of the uri does not double up in the path.
     */
    @SeltadexSdkOpenApiDataRequestTag(uri = "/myfund/list", serviceType = 1, userLevel = false, bean = FundTable.class, isArrayBean = true)
    public static class MyFundListService extends SeltadexSdkOpenApiDataService {
        public MyFundListService(Context ctx, ISeltadexSdkDataBridge bridge) {
            super(ctx, bridge);
        }
    }

    @Before
    public void start() throws Exception {
        UpdateServer.freshProcess();
        SeltadexSdkEnv.init(RuntimeEnvironment.getApplication());
        // The assertions name the testing hosts, and the Host header shows which base URL a
        // service picked.
        SeltadexSdkEnv.switchToTesting();
        // Created after the switch; update checks that reach it get 404, and takeRequest skips
        // them.
        server = UpdateServer.otherServer();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the same service so construction, callback and call fit in one expression.
     */
    private <T extends SeltadexSdkOpenApiDataService> T listen(T service) {
        service.setDataServiceCallback(new ISeltadexSdkOpenApiDataServiceHandler() {
            public void onGetData(Object data, Object sender) {
                results.add(data);
            }

            public void onGetError(int code, String message, Throwable error, Object sender) {
                // Errors are joined into "code message" so one assertion checks both parts.
                results.add(code + " " + message);
            }
        });
        return service;
    }

    /**
     * Waits through UpdateServer.await until a callback has added something, then takes the oldest
     * result; otherwise it fails with an AssertionError.
     */
    private Object answer() throws Exception {
        UpdateServer.await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        return results.remove(0);
    }

    private RecordedRequest takeRequest() throws Exception {
        RecordedRequest request;
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request.getPath().contains("update.android.manifest"));
        return request;
    }

    @Test
    public void getSignsTheCallAndParsesTheAnswerIntoTheBean() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"fundCode\":\"000001\",\"nav\":1.25}"));
        listen(new FundService(RuntimeEnvironment.getApplication(), new RecordingBridge())).get(new FundRequest());

        Fund fund = (Fund) answer();
        assertEquals("000001", fund.fundCode);
        assertEquals(1.25, fund.nav, 0);
        RecordedRequest request = takeRequest();
        // The default service type uses the testing trade host.
        assertEquals("test.trade.brokerage.example", request.getHeader("Host"));
        assertEquals("/openapi/get.json/trade/fund", request.getRequestUrl().encodedPath());
        assertEquals("tk", request.getRequestUrl().queryParameter("oauth_token"));
        assertEquals("000001", request.getRequestUrl().queryParameter("fundCode"));
        // Untagged fields are absent from the query.
        assertNull(request.getRequestUrl().queryParameter("untagged"));
        // Only the presence of a signature is checked, not its value.
        assertTrue(request.getRequestUrl().queryParameter("oauth_signature").length() > 0);
    }

    @Test
    public void postSendsTheFieldsAsAFormToMyFundAtApplicationLevelAndWrapsAnArray() throws Exception {
        // A bare JSON array; because of isArrayBean, the service wraps it so it lands in
        // FundTable.datatable.
        server.enqueue(new MockResponse().setBody("[{\"fundCode\":\"1\"},{\"fundCode\":\"2\"}]"));
        listen(new MyFundListService(RuntimeEnvironment.getApplication(), new RecordingBridge())).post(new FundRequest());

        FundTable table = (FundTable) answer();
        assertEquals("2", table.datatable.get(1).fundCode);
        RecordedRequest request = takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("test.openapi.brokerage.example", request.getHeader("Host"));
        assertEquals("/post.json/myfund/list", request.getRequestUrl().encodedPath());
        assertFalse(request.getRequestUrl().queryParameterNames().contains("oauth_token"));
        // POST sends the tagged fields as a form body; page is null, so it is missing rather than
        // sent empty.
        assertEquals("fundCode=000001", request.getBody().readUtf8());
    }

    @Test
    public void errorsMapToTheirCodes() throws Exception {
        FundService service = listen(new FundService(RuntimeEnvironment.getApplication(), new RecordingBridge()));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"message\":\"no fund\"}"));
        // A null request object is accepted and still sends the call.
        service.get(null);
        // A non-2xx status reports the HTTP code with the raw body as the message, not the message
        // parsed from it.
        assertEquals("404 {\"code\":404,\"message\":\"no fund\"}", answer());

        server.enqueue(new MockResponse().setBody("not json"));
        service.get(null);
        // A 200 response whose body is not JSON is reported as error -100.
        assertTrue(answer().toString().startsWith("-100 "));

        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // A 500 ms client timeout makes the NO_RESPONSE socket give up quickly.
        service.getAsyncHttpClient().setTimeout(500);
        service.get(null);
        // A timed-out request is reported as error -97.
        assertTrue(answer().toString().startsWith("-97 "));

        // getCodeMessage parses an error body's code and message, and returns null for text that
        // is not JSON.
        SeltadexSdkCodeMessageBean codeMessage = SeltadexSdkOpenApiDataService.getCodeMessage("{\"code\":404,\"message\":\"no fund\"}");
        assertEquals(404, codeMessage.getCode());
        assertEquals("no fund", codeMessage.getMessage());
        assertNull(SeltadexSdkOpenApiDataService.getCodeMessage("not json"));
    }
}
