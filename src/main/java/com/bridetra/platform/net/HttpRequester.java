/*
 * Declares three request operations, an encoded post, a raw post and a file upload, each taking a
 * callback and returning an int.
 */
package com.bridetra.platform.net;

import java.io.File;

public interface HttpRequester {

    int postRequest(String url, int requestType, String body, ResponseCallback callback);
    int postRawRequest(String url, int requestType, String body, ResponseCallback callback);
    int uploadFile(String url, int requestType, String contentType, String name,File file, ResponseCallback callback);
}
