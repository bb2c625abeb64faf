/*
 * Exercises the shared HttpRequester against a local OneSdkServer. It checks body encoding, status
 * handling, network failure and file upload. It also feeds hand-made NetMessages to
 * RequestManager's private Handler to check which progress and final events reach a callback.
 * Every callback records a line in events. Results come through the main Looper, which onSuccess
 * asserts.
 */
package com.bridetra.platform.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.model.ServerResponse;

import onesdkserver.OneSdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private OneSdkServer server;
    /**
     * NetworkManager returns the same requester to every test, so its Handler is bound to the
     * Looper of the thread that first asked for it.
     */
    private final HttpRequester requester = NetworkManager.getInstance();
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(int requestCode, BaseResponse data, int requestHash) {
            // Fails the test if a success is delivered anywhere but the main thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            events.add("success " + requestCode + " " + ((ServerResponse) data).getBody() + " " + requestHash);
        }

        @Override
        public void onError(int requestCode, int requestHash, int errorCode, String errMsg) {
            events.add("error " + requestCode + " " + errorCode + " " + requestHash);
        }

        @Override
        public void onDownloadEvent(DownloadEvent event, int requestHash) {
            events.add(event + " " + requestHash);
        }

        @Override
        public void onDownloadProgress(long current, long total, int requestHash) {
            events.add("progress " + current + "/" + total + " " + requestHash);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new OneSdkServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void postRequestSendsEncodedBodyAndAnswersOnMainThread() throws Exception {
        // postRequest Base64-encodes the UTF-8 body; decoding what the server received must give
        // back the original text, non-ASCII character included. The server answers "ok".
        int hash = requester.postRequest(server.url() + "/statistics", 104, "{\"id\":\"一\"}", callback);
        Await.until(() -> events.size() == 1);
        assertEquals("success 104 ok " + hash, events.get(0));
        assertEquals("{\"id\":\"一\"}", new String(Base64.getDecoder().decode(server.received("/statistics").get(0)),
                StandardCharsets.UTF_8));
    }

    @Test
    public void postRawRequestSendsBodyAsGivenAndReportsServerCode() throws Exception {
        requester.postRawRequest(server.url() + "/order", 102, "orderNo=1&serverId=2", callback);
        Await.until(() -> events.size() == 1);
        assertEquals("orderNo=1&serverId=2", server.received("/order").get(0));
        // postRawRequest sends the body unchanged; the /order reply body begins with "OS".
        assertTrue(events.get(0), events.get(0).startsWith("success 102 OS"));
        int refused = requester.postRawRequest(server.url() + "/verify", 101, "uid=1", callback);
        Await.until(() -> events.size() == 2);
        // A 400 answer from /verify arrives through onError with errorCode 400 and the handle that
        // postRawRequest returned.
        assertEquals("error 101 400 " + refused, events.get(1));
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        closed.close();
        // A refused connection makes send throw IOException, so the callback gets ERROR_NETWORK
        // with this request's handle.
        int hash = requester.postRequest("http://localhost:" + closed.getLocalPort() + "/", 104, "x", callback);
        Await.until(() -> events.size() == 1);
        assertEquals("error 104 " + RequestDispatcher.ERROR_NETWORK + " " + hash, events.get(0));
    }

    @Test
    public void uploadFileSendsFileWithContentTypeAndName() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
        // The server must receive the file's bytes as the body, with the given type as
        // Content-Type and the given name inside Content-Disposition.
        int hash = requester.uploadFile(server.url() + "/upload", 7, "text/plain", "save.txt", file, callback);
        Await.until(() -> events.size() == 1);
        assertEquals("success 7 ok " + hash, events.get(0));
        assertEquals("file body", server.received("/upload").get(0));
        assertEquals("text/plain", server.lastHeaders().getFirst("Content-Type"));
        assertTrue(server.lastHeaders().getFirst("Content-Disposition").contains("save.txt"));
    }

    /** Requests to a port that never answers stay pending while the test sends their messages. */
    @Test
    public void progressKeepsCallbackWhileFinalEventsAndCancelDropIt() throws Exception {
        // The socket accepts connections into its backlog of 10 but never answers, so the four
        // real requests stay pending while the test posts its own messages.
        ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("localhost"));
        String url = "http://localhost:" + silent.getLocalPort() + "/";
        Field field = RequestManager.class.getDeclaredField("handler");
        field.setAccessible(true);
        // Reads RequestManager's private handler by reflection, so the test can post NetMessages
        // exactly as a worker would.
        Handler handler = (Handler) field.get(requester);
        int done = requester.postRequest(url, 1, "x", callback);
        int failed = requester.postRequest(url, 1, "x", callback);
        int cancelled = requester.postRequest(url, 1, "x", callback);
        // A request with a null callback; the success later sent for it must be handled without
        // adding an event.
        int unheard = requester.postRequest(url, 1, "x", null);

        // The first two progress messages are delivered and NetDownloadSuccess is reported. The
        // progress sent after it is dropped, because the callback is gone.
        send(handler, progress(done, 1), progress(done, 2), new NetMessage(NetMessage.NetState.NetDownloadSuccess, done),
                progress(done, 3));
        send(handler, new NetMessage(NetMessage.NetState.NetDownloadFailure, failed), progress(failed, 1));
        // NetCancel reports nothing and drops the callback, so the progress that follows is not
        // delivered.
        send(handler, new NetMessage(NetMessage.NetState.NetCancel, cancelled), progress(cancelled, 1));
        NetMessage success = new NetMessage(NetMessage.NetState.NetSuccess, unheard);
        success.setResponse(new ServerResponse());
        send(handler, success);
        silent.close();

        // Exactly four events are expected: two progress lines and the completion for done, then
        // the error for failed. Nothing comes from cancelled or unheard.
        assertEquals("[progress 1/4 " + done + ", progress 2/4 " + done + ", EDlsDownLoadComplete " + done
                + ", EDlsDownLoadErr " + failed + "]", events.toString());
    }

    private static NetMessage progress(int hash, long downloaded) {
        NetMessage message = new NetMessage(NetMessage.NetState.NetDownloadling, hash);
        message.setProgress(downloaded, 4);
        return message;
    }

    /**
     * Posts each message with what 0, as RequestDispatcher does. It then idles the main Looper so
     * the Handler processes them in order before the method returns.
     */
    private static void send(Handler handler, NetMessage... messages) {
        for (NetMessage message : messages) {
            Message.obtain(handler, 0, message).sendToTarget();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
