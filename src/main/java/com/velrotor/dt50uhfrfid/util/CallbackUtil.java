package com.velrotor.dt50uhfrfid.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

/**
 * JSBridge 常用方法封装
 *
 */
public class CallbackUtil {
    /**
     * 调用原生方法后执行 js 回调方法.
     * @param code 回调返回码
     * @param msg 回调返回信息
     * @param callback js 回调函数
     */
    public static void onCallback(int code, Object msg, final JSCallback callback) {
        if (callback == null) {
            return;
        }

        JSONObject returnValue = new JSONObject();
        returnValue.put("code", code);

        // A null msg leaves out the "data" key entirely, so JS sees only "code".
        if (msg != null) {
            returnValue.put("data", msg);
        }

        // A plain invoke is one-shot, so JS should not expect further results through this
        // callback.
        callback.invoke(returnValue);
    }

    /**
     * 调用原生方法后执行 js 回调方法.
     * @param type 回调类型，自己任意定义
     * @param msg 回调返回消息
     * @param callback js 回调函数
     */
    public static void onCallback(String type, Object msg, final JSCallback callback) {
        if (callback == null) {
            return;
        }

        JSONObject returnValue = new JSONObject();
        returnValue.put("type", type);

        if (msg != null) {
            returnValue.put("data", msg);
        }

        callback.invoke(returnValue);
    }

    /**
     * js 执行 keepAlive:true 是的回调, 表示持久接收回调，可多次回调使用.类型自己任意定义
     * @param type 回调的数据类型
     * @param params 回调传递的参数
     * @param callback js 回调函数
     */
    public static void onKeepAliveCallback(String type, Object params, JSCallback callback) {
        if (callback == null) {
            return;
        }

        JSONObject json = new JSONObject();
        json.put("type", type);

        if (params != null) {
            json.put("data", params);
        }

        // Unlike invoke, this keeps the JS callback registered, so it can be fired again for later
        // events.
        callback.invokeAndKeepAlive(json);
    }

    /**
     * 对列表中的每个回调执行持久回调
     * @param type 回调的数据类型
     * @param params 回调传递的参数
     * @param callbacks  JSCallback 列表
     */
    public static void onKeepAliveCallbacks(String type, Object params, List<JSCallback> callbacks) {
        if (callbacks == null || callbacks.size() <= 0) {
            return;
        }

        // Every callback gets the same type and data object; null entries are skipped inside
        // onKeepAliveCallback.
        for (JSCallback jsCallback : callbacks) {
            onKeepAliveCallback(type, params, jsCallback);
        }
    }
}
