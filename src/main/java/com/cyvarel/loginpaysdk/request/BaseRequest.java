/*
 * Defines a chain of synchronous request steps, each holding its successor. execute preprocesses
 * its input, runs handle, and passes the result to the next step. The last step's result is
 * returned.
 */
package com.cyvarel.loginpaysdk.request;

import com.cyvarel.loginpaysdk.net.RequestListener;

/**
 * 负责构建请求的抽象类
 */
public abstract class BaseRequest {

    public String requestInput;
    protected BaseRequest nextRequest;

    public BaseRequest(BaseRequest nextRequest) {
        this.nextRequest = nextRequest;
    }

    public abstract RequestListener getListener();

    /**
     * 验证返回的参数是否合法
     * 默认合法，用于操作要求没有返回信息的 请求
     *
     * @param resp 返回参数
     */
    protected boolean isValid(String resp) {
        return true;
    }

    /**
     * 核心逻辑，由子类实现。
     *
     * @param arg 参数
     */
    protected abstract String handle(String arg);


    /**
     * 释放对象，递归 传递结果，接力请求
     */
    public final String execute(String arg) {

        String result = handle(preprocess(arg));

        if (isValid(result)) {

            if (nextRequest != null) {
                // Recursion runs the rest of the chain inside this call. An unchecked
                // PicoException thrown by any handle propagates out and skips every later step.
                return nextRequest.execute(result);
            } else {
                return result;
            }

        }

        return null;
    }


    /**
     * 预处理参数，默认原样返回
     */
    protected String preprocess(String arg) {
        return arg;
    }

}
