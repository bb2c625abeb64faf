/*
 * Holds everything RequestDispatcher needs to send one POST. These are the URL, a body or a file
 * with its type and name, the timeout, and the Handler that receives the result. It also holds the
 * request type, which comes back to the callback as requestCode. RequestManager fills in a task,
 * and RequestDispatcher only reads it. The task's own identity is its handle.
 */
package com.bridetra.platform.net;

import android.os.Handler;

import java.io.File;

/**
 * One request as RequestDispatcher sends it. hashCode is the identity hash, which RequestManager
 * hands out as the request's handle.
 */
public class RequestTask {

    private String url;
    private String body;
    /**
     * Not sent to the server; RequestManagerTest shows a type of 104 coming back as requestCode
     * 104.
     */
    private int requestType;
    /**
     * Milliseconds, used both as the connect timeout and as the read timeout.
     */
    private int timeout;
    /**
     * Must be set before submit: the worker posts its one NetMessage to this Handler.
     */
    private Handler handler;
    /**
     * 2 selects the file upload in RequestDispatcher.send; any other value sends body.
     */
    private int uploadMode;
    /**
     * Read only in upload mode 2, where it becomes the Content-Type header.
     */
    private String contentType;
    private String fileName;
    private File file;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    /**
     * Name and file are set together; the name goes into Content-Disposition and the file's bytes
     * form the request body.
     */
    public void setFile(String fileName, File file) {
        this.fileName = fileName;
        this.file = file;
    }
}
