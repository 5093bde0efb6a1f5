package com.qihoo360.mobilesafe.cloudsafe.protocol;

/**
 * Reply of a cloud request: the HTTP status code and the body (null when empty).
 */
public class RequestResult {
    public final int statusCode;
    public final byte[] body;

    public RequestResult(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
