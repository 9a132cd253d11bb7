/*
 * Plain holder for one response's body bytes and status code, plus length strings that are set but
 * have no getters here. The status code is kept as a String.
 */
package com.pellenia.net;

/**
 * 一次 HTTP 请求的结果: 响应体, 状态码, 长度
 */
public class HttpData {
    private byte[] byteArray;
    private String statusCode;
    private String httplength;
    private String _dcmpContentLength;
    private String _textContentLength;

    public byte[] getByteArray() {
        return byteArray;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setHttplength(String httplength) {
        this.httplength = httplength;
    }

    public void set_dcmpContentLength(String dcmpContentLength) {
        this._dcmpContentLength = dcmpContentLength;
    }

    public void set_textContentLength(String textContentLength) {
        this._textContentLength = textContentLength;
    }
}
