/*
 * Carries one request event from a worker thread to the RequestManager Handler on the Looper
 * thread. state says what happened, and requestHash names the request. RequestDispatcher fills in
 * the response on NetSuccess and the error pair on NetFailure. The progress pair is read with
 * NetDownloadling.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.model.BaseResponse;

/**
 * What a request's worker posts, as Message.obj, to the task's Handler. requestHash is the task's
 * hashCode.
 */
public class NetMessage {

    /**
     * RequestDispatcher only creates NetSuccess and NetFailure. RequestManagerTest shows how the
     * rest are handled: progress messages are delivered until NetDownloadSuccess,
     * NetDownloadFailure or NetCancel, and after that the request's callback is dropped.
     */
    public enum NetState {
        NetSuccess, NetFailure, NetDownloadling, NetDownloadSuccess, NetDownloadFailure, NetCancel
    }

    private final NetState state;
    private final int requestHash;
    /**
     * Left null on any state but NetSuccess.
     */
    private BaseResponse response;
    private int errorCode;
    private String errorMessage;
    /**
     * Bytes received so far and the expected total; in RequestManagerTest, progress(hash, 2) with
     * a total of 4 reaches the callback as "progress 2/4".
     */
    private long downloaded;
    private long total;

    public NetMessage(NetState state, int requestHash) {
        this.state = state;
        this.requestHash = requestHash;
    }

    public NetState getState() {
        return state;
    }

    public int getRequestHash() {
        return requestHash;
    }

    public BaseResponse getResponse() {
        return response;
    }

    public void setResponse(BaseResponse response) {
        this.response = response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }
}
