package com.qihoo360.mobilesafe.cloudsafe.protocol;

/**
 * Reply of a cloud request: a is the HTTP status code, b the body (null when empty).
 */
public class RequestResult {
    public final int a;
    public final byte[] b;

    public RequestResult(int a, byte[] b) {
        this.a = a;
        this.b = b;
    }
}
