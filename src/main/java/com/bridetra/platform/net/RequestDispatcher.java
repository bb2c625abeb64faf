/*
 * Does the blocking HTTP work off the Looper thread. submit runs each RequestTask on a pooled
 * thread. send performs the POST and turns the reply into a ServerResponse. The outcome is then
 * posted as a NetMessage to the task's Handler, so callbacks run on that Handler's Looper. The
 * task's hashCode travels with the message and links the reply to its request.
 */
package com.bridetra.platform.net;

import android.os.Message;

import com.bridetra.platform.model.ServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each task's POST on a worker thread and posts exactly one NetMessage to the task's Handler:
 * NetSuccess with a ServerResponse once the server answered, NetFailure when the exchange failed.
 */
public class RequestDispatcher {

    /** Error code of a request that got no answer from the server. */
    public static final int ERROR_NETWORK = -1;

    /**
     * A cached pool starts a thread for each request that finds none idle, so slow requests do not
     * queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestDispatcher() {
    }

    public static void submit(final RequestTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetMessage message;
                try {
                    // hashCode is the identity hash, because RequestTask does not override it; it
                    // matches the handle RequestManager returned for this task.
                    message = new NetMessage(NetMessage.NetState.NetSuccess, task.hashCode());
                    message.setResponse(send(task));
                } catch (IOException e) {
                    message = new NetMessage(NetMessage.NetState.NetFailure, task.hashCode());
                    message.setError(ERROR_NETWORK, e.getMessage());
                }
                // what is 0 and obj is the NetMessage; the Handler's Looper, not this worker,
                // decides the thread the callback runs on.
                Message.obtain(task.getHandler(), 0, message).sendToTarget();
            }
        });
    }

    private static ServerResponse send(RequestTask task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        try {
            // Timeouts are in milliseconds; with HttpURLConnection a value of 0 means no timeout
            // at all.
            connection.setConnectTimeout(task.getTimeout());
            connection.setReadTimeout(task.getTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            byte[] content;
            // Upload mode 2 sends a file's bytes with its content type and a Content-Disposition
            // filename; every other mode sends the body text as UTF-8.
            if (task.getUploadMode() == 2) {
                connection.setRequestProperty("Content-Type", task.getContentType());
                connection.setRequestProperty("Content-Disposition",
                        "attachment; filename=\"" + task.getFileName() + "\"");
                content = Files.readAllBytes(task.getFile().toPath());
            } else {
                content = task.getBody().getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = connection.getOutputStream();
            out.write(content);
            out.close();

            ServerResponse response = new ServerResponse();
            response.setUrl(task.getUrl());
            // getResponseCode completes the exchange; if the server cannot be reached it throws
            // IOException, and submit turns that into a NetFailure.
            response.setResultCode(connection.getResponseCode());
            // The answer to a status of 400 or above can only be read from the error stream, which
            // may be null; in that case the body is "".
            InputStream in = response.getResultCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            response.setBody(in == null ? "" : read(in));
            // Any status outside 200–299 sets errorCode. For example, 400 gives errorCode 400 with
            // the status text, while 200 leaves errorCode at 0.
            if (response.getResultCode() / 100 != 2) {
                response.setErrorCode(response.getResultCode());
                response.setErrorString(connection.getResponseMessage());
            }
            return response;
        } finally {
            // Runs on both paths, so each connection is released after its answer has been read or
            // after a failure.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream in 4096-byte chunks until end of stream, closes it, then decodes everything
     * as UTF-8 in one step. This way a multi-byte character split across two chunks still decodes
     * correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1;) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
