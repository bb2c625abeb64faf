/*
 * Queues network requests and routes their results back to callbacks registered per request. Each
 * post or upload builds a RequestTask, stores the caller's callback in a shared map keyed by that
 * task, and hands the task to RequestDispatcher; the task's hashCode goes back to the caller as
 * its id. Result messages arrive at ResponseHandler, which looks up the entry whose task hash
 * matches the message and calls the matching callback method. It then drops the entry once the
 * request has finished. Progress updates leave the entry in place so later messages for the same
 * task still find it.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.model.BaseResponse;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.RequestEncoder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestManager implements HttpRequester {

    private Logger        logger = Logger.getLogger(RequestManager.class.getName());

    /**
     * Every task receives this handler through setHandler, and ResponseHandler is where the
     * NetMessage objects it receives become callback calls.
     */
    private volatile Handler handler;

    /**
     * The map is static and so shared by all instances, yet each constructor call replaces it with
     * a new empty map, and entries registered earlier are lost.
     */
    private static ConcurrentHashMap<RequestTask, ResponseCallback> pendingCallbacks;

    RequestManager() {
        pendingCallbacks = new ConcurrentHashMap<RequestTask, ResponseCallback>(10);
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // callbacks run on that thread, which must have a Looper.
        this.handler = new ResponseHandler();
    }

    @Override
    public int postRequest(String url, int request, String body, ResponseCallback cb) {
        logger.info("requestUrl == " + url);
        logger.info("requestBody == " + body);

        RequestTask requestTask = new RequestTask();
        requestTask.setUrl(url);
        // Only this path passes the body through RequestEncoder; postRawRequest sends it
        // unchanged.
        final String encodedPostContent = new RequestEncoder().encode(body);
        requestTask.setBody(encodedPostContent);
        requestTask.setRequestType(request);
        requestTask.setTimeout(10000);
        requestTask.setHandler(handler);
        enqueue(requestTask, cb);

        // The returned id is the task's hashCode, the same value findCallback later compares with
        // the hash carried in each NetMessage.
        return requestTask.hashCode();
    }

    @Override
    public int postRawRequest(String url, int request, String body, ResponseCallback cb) {
        logger.info("requestUrl == " + url);
        logger.info("requestBody == " + body);

        RequestTask requestTask = new RequestTask();
        requestTask.setUrl(url);
        // The body goes out exactly as given, for payloads the caller has already formatted, such
        // as the Base64 form string built in StatisticsReporter.postBi.
        requestTask.setBody(body);
        requestTask.setRequestType(request);
        requestTask.setTimeout(10000);
        requestTask.setHandler(handler);

        enqueue(requestTask, cb);

        return requestTask.hashCode();
    }

    private void enqueue(RequestTask requestTask, ResponseCallback cb) {
        // With a null callback nothing is stored, so no lookup ever finds this task and its
        // results are dropped. Registering before submit means a fast response cannot arrive
        // before its callback is in the map.
        if (cb != null) {
            pendingCallbacks.put(requestTask, cb);
        }

        RequestDispatcher.submit(requestTask);
    }

    private static void removeCallback(RequestTask requestTask) {
        if (pendingCallbacks.containsKey(requestTask)) {
            pendingCallbacks.remove(requestTask);
        }
    }

    /**
     * Does a linear scan over all pending entries and returns the first whose task hashCode equals
     * requestHash. It returns null when none matches, as after removal, cancel, or a null
     * callback.
     */
    private static Map.Entry<RequestTask, ResponseCallback> findCallback(int requestHash) {
        Map.Entry<RequestTask, ResponseCallback> result = null;
        Iterator<Map.Entry<RequestTask, ResponseCallback>> iterator = pendingCallbacks.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<RequestTask, ResponseCallback> entry = iterator.next();
            if (requestHash == entry.getKey().hashCode()) {
                result = entry;
                break;
            }
        }

        return result;
    }

    static final class ResponseHandler extends Handler {

        private ResponseHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // This is an exact class comparison, so subclasses of NetMessage and any other object
            // type are ignored.
            if (msg.obj.getClass().equals(NetMessage.class)) {
                NetMessage message = (NetMessage) msg.obj;
                NetMessage.NetState state = message.getState();

                switch (state) {
                    case NetSuccess:
                        onSuccess(message);
                        break;
                    case NetFailure:
                        onFailure(message);
                        break;
                    case NetDownloadling:
                        onDownloadProgress(message);
                        break;
                    case NetDownloadSuccess:
                        onDownloadComplete(message);
                        break;
                    case NetDownloadFailure:
                        onDownloadFailure(message);
                        break;
                    case NetCancel:
                        onCancel(message);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * A NetSuccess message can still report an error. A null response goes to onError with the
         * message's own code and text. A response with a non-zero error code goes to onError as a
         * server error, e.g. code 3 with text "x" gives onError(type, hash, 3, "x"). Only code 0
         * reaches onSuccess, which takes the hash last, while onError takes it second.
         */
        private void onSuccess(NetMessage message) {
            Map.Entry<RequestTask, ResponseCallback> entry = findCallback(message.getRequestHash());
            if ((entry != null) && (entry.getValue() != null)) {
                ResponseCallback callback = entry.getValue();
                RequestTask requestTask = entry.getKey();
                int requestCode = requestTask.hashCode();
                BaseResponse baseResponse = message.getResponse();

                if (baseResponse == null) {// 网络错误
                    int errCode = message.getErrorCode();
                    String errMsg = message.getErrorMessage();
                    callback.onError(requestTask.getRequestType(), requestCode, errCode, errMsg);
                } else {// 服务器错误
                    int retCode = baseResponse.getErrorCode();
                    if (retCode == 0) {
                        callback.onSuccess(requestTask.getRequestType(), baseResponse, requestCode);
                    } else {
                        String errMsg = baseResponse.getErrorString();
                        callback.onError(requestTask.getRequestType(), requestCode, retCode, errMsg);
                    }
                }
                // The entry is removed in every branch, so a repeated message for the same task
                // finds nothing.
                removeCallback(entry.getKey());
            }
        }

        private void onFailure(NetMessage message) {
            // The message hash equals the task's hashCode, because that is how the entry was
            // matched. The value needs no null check: enqueue stores only non-null callbacks, and
            // ConcurrentHashMap rejects null values.
            int requestCode = message.getRequestHash();
            Map.Entry<RequestTask, ResponseCallback> entry = findCallback(requestCode);
            if (entry != null) {
                entry.getValue().onError(
                        entry.getKey().getRequestType(), requestCode,
                        message.getErrorCode(), message.getErrorMessage());
                removeCallback(entry.getKey());
            }
        }

        private void onDownloadFailure(NetMessage message) {
            int requestCode = message.getRequestHash();
            Map.Entry<RequestTask, ResponseCallback> entry = findCallback(requestCode);
            if (entry != null) {
                entry.getValue()
                        .onDownloadEvent(ResponseCallback.DownloadEvent.EDlsDownLoadErr, requestCode);
                removeCallback(entry.getKey());
            }
        }

        /**
         * The entry is not removed here, so later progress, complete or failure messages for the
         * task still reach its callback.
         */
        private void onDownloadProgress(NetMessage message) {
            int requestCode = message.getRequestHash();
            Map.Entry<RequestTask, ResponseCallback> entry = findCallback(requestCode);
            if (entry != null) {
                entry.getValue().onDownloadProgress(message.getDownloaded(),
                        message.getTotal(), requestCode);
            }
        }

        private void onDownloadComplete(NetMessage message) {
            int requestCode = message.getRequestHash();
            Map.Entry<RequestTask, ResponseCallback> entry = findCallback(requestCode);
            if (entry != null) {
                entry.getValue().onDownloadEvent(
                        ResponseCallback.DownloadEvent.EDlsDownLoadComplete, requestCode);

                removeCallback(entry.getKey());
            }
        }

        /**
         * A cancelled task only loses its entry; its callback is told nothing.
         */
        private void onCancel(NetMessage message) {
            Map.Entry<RequestTask, ResponseCallback> entry = findCallback(message.getRequestHash());
            if (entry != null) {
                removeCallback(entry.getKey());
            }
        }

    }

    /**
     * Uses upload mode 2. The timeout of 5000 is half the one used for posts.
     */
    @Override
    public int uploadFile(String url, int request, String contentType, String name, File file, ResponseCallback cb) {
        // Unlike the posts, this method does no logging and no body encoding; the file travels in
        // the task together with the given name.
        RequestTask requestTask = new RequestTask();
        requestTask.setUrl(url);
        requestTask.setUploadMode(2);
        requestTask.setContentType(contentType);
        requestTask.setFile(name, file);
        requestTask.setRequestType(request);
        requestTask.setTimeout(5000);
        requestTask.setHandler(handler);

        enqueue(requestTask, cb);
        return requestTask.hashCode();
    }
}
