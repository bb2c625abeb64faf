package com.bridetra.platform.net;

import com.bridetra.platform.model.BaseResponse;

/**
 * Receives the results of one request on the thread whose Looper RequestManager was created on.
 */
public interface ResponseCallback {

    enum DownloadEvent {
        EDlsDownLoadComplete, EDlsDownLoadErr
    }

    void onSuccess(int requestCode, BaseResponse data, int requestHash);

    void onError(int requestCode, int requestHash, int errorCode, String errMsg);

    void onDownloadEvent(DownloadEvent event, int requestHash);

    void onDownloadProgress(long current, long total, int requestHash);
}
