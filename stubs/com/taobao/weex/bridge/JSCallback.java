package com.taobao.weex.bridge;

/** Plain stand-in for weex's JS callback: invoke fires once, invokeAndKeepAlive may fire again. */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
