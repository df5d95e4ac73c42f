/*
 * Runs network requests end to end under Robolectric. Each test builds a request with
 * ApiRequestFactory, attaches a Receiver as its card, posts it to the shared ScanWorkerThread and
 * blocks on the receiver's latch until a result is delivered. A local ContentServer runs for the
 * length of every test, and one test stops it partway through to cause a connection failure.
 * Results are judged by their result code and by entries in the result map.
 */
package com.norvitra.aktmvm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.music.JsonUtils;

import contentserver.ContentServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests go out on the shared worker to the stand-in server and come back to the attached task.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private ContentServer server;
    private ScanWorkerThread worker;
    private Context context;

    /**
     * A card that only records what it is given; the latch of one releases the waiting test on the
     * first onNetworkResult, and the other callbacks do nothing.
     */
    static class Receiver extends CardTaskBase {
        final CountDownLatch done = new CountDownLatch(1);
        RequestResult result;

        @Override
        public void onNetworkResult(RequestResult result) {
            // The result is stored before countDown, so a thread returning from await sees it.
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFinished(boolean success) {
        }

        @Override
        public void run() {
        }
    }

    @Before
    public void setUp() throws Exception {
        System.loadLibrary("AKImage");
        server = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
        // The worker is acquired and started, and then the loop polls every 5 ms until it reports
        // ready, so that no request is posted before then; there is no limit, so a worker that
        // never gets ready hangs setUp.
        worker = ScanWorkerThread.acquire(context);
        worker.start();
        while (!worker.isReady()) {
            Thread.sleep(5);
        }
    }

    @After
    public void tearDown() {
        // Releases the worker that setUp acquired before the server goes down.
        worker.release();
        server.stop();
    }

    private RequestResult send(ApiRequest request) throws InterruptedException {
        Receiver receiver = new Receiver();
        // The card has to be attached before posting so the result has somewhere to go; a missing
        // reply fails the assertion after 20 s instead of hanging.
        request.setCard(receiver);
        ScanWorkerThread.post(request);
        assertTrue(receiver.done.await(20, TimeUnit.SECONDS));
        return receiver.result;
    }

    @Test
    public void postsFormAndParsesJsonReply() throws Exception {
        RequestResult result = send(new ApiRequestFactory(context).newApi3Request("1"));
        assertEquals(ResultCode.kNetworkResult_Succeeded, result.resultCode);
        // cardList arrives already parsed as a JSONArray, and the server's reply holds two
        // entries.
        assertEquals(2, ((org.json.JSONArray) result.resultMap.get("cardList")).length());
    }

    @Test
    public void savesFileAndReportsHeadersAndProgress() throws Exception {
        final StringBuilder seen = new StringBuilder();
        File dir = new File(context.getCacheDir(), "dl");
        RequestResult result = send(new ApiRequestFactory(context).newQuizFrameDownload("dance",
                "pac_music_free.zip", dir.getPath(), new DownloadListener() {
                    public void onProgress(int progress) {
                        seen.append(" p").append(progress);
                    }

                    public void onHeaders(String headers) {
                        // Appends "headers" only when the header text contains a Last-Modified
                        // line, so the startsWith check proves the headers came before any
                        // progress and that the last progress was 100.
                        seen.append(headers.contains("Last-Modified;") ? "headers" : "none");
                    }
                }));
        assertEquals(ResultCode.kNetworkResult_Succeeded, result.resultCode);
        assertEquals(new File(dir, "pac_music_free.zip").getPath(), result.resultMap.get("PATH_ZIP"));
        assertTrue(new File(dir, "pac_music_free.zip").length() > 0);
        assertTrue(seen.toString(), seen.toString().startsWith("headers") && seen.toString().endsWith(" p100"));
    }

    @Test
    public void headRequestGivesHeaderLines() throws Exception {
        // With no directory and no listener, the same factory call asks for the headers only, and
        // they come back as text in HTML_HEADERS.
        RequestResult result = send(new ApiRequestFactory(context).newQuizFrameDownload("dance",
                "pac_music_free.zip", null, null));
        assertEquals(ResultCode.kNetworkResult_Succeeded, result.resultCode);
        assertTrue(((String) result.resultMap.get("HTML_HEADERS")).contains("\nLast-Modified;"));
    }

    @Test
    public void emptyObjectsParseAndAReplyWithoutAResultCodeIsAServerError() throws Exception {
        // An empty object has no names; it gives an empty map, also inside a list.
        assertTrue(JsonUtils.parseJsonToMap("{}").isEmpty());
        assertEquals(2, JsonUtils.parseObjectList(new JSONArray("[{},{\"a\":1}]")).size());

        Receiver receiver = new Receiver();
        // handleResult is called directly, with no worker or server involved: a Succeeded
        // transport result whose body is "<html>" carries no result code, so the request reports
        // ServerError instead.
        ApiRequest request = new ApiRequestFactory(context).masterVersionTask;
        request.setCard(receiver);
        RequestResult reply = new RequestResult();
        reply.resultCode = ResultCode.kNetworkResult_Succeeded;
        reply.data = "<html>";
        request.handleResult(reply);
        assertTrue(receiver.done.await(20, TimeUnit.SECONDS));
        assertEquals(ResultCode.kNetworkResult_ServerError, receiver.result.resultCode);
    }

    @Test
    public void missingFileIsServerErrorAndNoServerIsNetworkError() throws Exception {
        ApiRequestFactory factory = new ApiRequestFactory(context);
        // A file the server lacks gives ServerError, but once the server is stopped the connection
        // itself fails and gives NetworkError; the server is then started again so tearDown has
        // one to stop.
        assertEquals(ResultCode.kNetworkResult_ServerError, send(factory.maintenanceTask).resultCode);
        server.stop();
        assertEquals(ResultCode.kNetworkResult_NetworkError, send(factory.api1Task).resultCode);
        server = ContentServer.start();
    }
}
