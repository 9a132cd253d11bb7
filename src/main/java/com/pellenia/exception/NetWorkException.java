/*
 * Checked exception for failed network requests, created with or without a message.
 */
package com.pellenia.exception;

/**
 * 网络请求异常 (不是 IOException, 调用处先捕获 IOException 再捕获本异常)
 */
public class NetWorkException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetWorkException() {
        super();
    }

    public NetWorkException(String message) {
        super(message);
    }
}
