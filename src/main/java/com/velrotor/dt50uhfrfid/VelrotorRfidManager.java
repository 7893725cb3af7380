/*
 * Keeps one shared reader connection, opened over serial or network, plus a lazily fetched reader
 * helper and a single observer that forwards reader events to one JS callback. The connect methods
 * do nothing and return true when a connection is already open. Each observer event is turned into
 * JSON, or passed as a plain number, and sent through CallbackUtil.onKeepAliveCallback under an
 * event name. registerObserver stores the callback before attaching the observer, and
 * unRegisterObserver detaches it before clearing the callback.
 */
package com.velrotor.dt50uhfrfid;

import android.content.Context;
import android.device.DeviceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.module.interaction.ModuleConnector;
import com.rfid.RFIDReaderHelper;
import com.rfid.ReaderConnector;
import com.rfid.rxobserver.RXObserver;
import com.rfid.rxobserver.bean.RXInventoryTag;
import com.rfid.rxobserver.bean.RXOperationTag;
import com.velrotor.dt50uhfrfid.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class VelrotorRfidManager {

    private ModuleConnector connector = new ReaderConnector();
    private DeviceManager deviceManager = new DeviceManager();

    /**
     * Must be volatile for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    private static volatile VelrotorRfidManager instance;

    public static VelrotorRfidManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from building two instances.
        if (instance == null) {
            synchronized (VelrotorRfidManager.class) {
                if (instance == null) {
                    instance = new VelrotorRfidManager();
                }
            }
        }
        return instance;
    }

    private VelrotorRfidManager() {

    }

    public boolean connectCom(Context context, String port, int baudrate) {
        // Returns true without reconnecting, even if port or baudrate differ from the open
        // connection.
        if (connector.isConnected()) {
            return true;
        } else {
            return connector.connectCom(port, baudrate, context);
        }
    }

    public boolean connect(String host, int port) {
        // As with connectCom, an open connection is kept even when host or port differ.
        if (connector.isConnected()) {
            return true;
        } else {
            return connector.connect(host, port);
        }
    }

    public boolean isConnected() {
        return connector.isConnected();
    }

    public void disConnect(Context context) {
        connector.disConnect(context);
    }

    public boolean setSettingProperty(String key, String value) {
        return deviceManager.setSettingProperty(key, value);
    }

    /**
     * Stays null if getDefaultHelper throws, and each later getReaderHelper call tries again.
     */
    private RFIDReaderHelper mReaderHelper = null;

    public RFIDReaderHelper getReaderHelper() {
        if (mReaderHelper == null) {
            try {
                mReaderHelper = RFIDReaderHelper.getDefaultHelper();
            } catch (Exception e) {
                // The exception is swallowed, so every caller must handle a null return.
                e.printStackTrace();
            }
        }
        return mReaderHelper;
    }

    /**
     * Only one JS callback is held, so registering again replaces it and events go to the latest
     * one.
     */
    private UniJSCallback mObserverCallback = null;
    private RXObserver mObserver = new RXObserver() {
        @Override
        protected void onInventoryTag(RXInventoryTag tag) {
            CallbackUtil.onKeepAliveCallback("onInventoryTag", JSON.toJSON(tag), mObserverCallback);
        }

        @Override
        protected void onInventoryTagEnd(RXInventoryTag.RXInventoryTagEnd tagEnd) {
            CallbackUtil.onKeepAliveCallback("onInventoryTagEnd", JSON.toJSON(tagEnd), mObserverCallback);
        }

        @Override
        protected void onExeCMDStatus(byte cmd, byte status) {
            JSONObject jsonObject = new JSONObject();
            // cmd and status are Java bytes, which are signed, so a status of 0x81 reaches JS as
            // -127.
            jsonObject.put("cmd", cmd);
            jsonObject.put("status", status);
            CallbackUtil.onKeepAliveCallback("onExeCMDStatus", jsonObject, mObserverCallback);
        }

        @Override
        protected void onOperationTag(RXOperationTag tag) {
            CallbackUtil.onKeepAliveCallback("onOperationTag", JSON.toJSON(tag), mObserverCallback);
        }

        @Override
        protected void onOperationTagEnd(int msg) {
            // msg is sent as a bare int, not wrapped in JSON like the other events.
            CallbackUtil.onKeepAliveCallback("onOperationTagEnd", msg, mObserverCallback);
        }
    };

    public void registerObserver(UniJSCallback jsCallback) {
        // If no helper can be obtained, the callback is still stored but no events will reach it.
        mObserverCallback = jsCallback;
        RFIDReaderHelper helper = getReaderHelper();
        if (helper != null) {
            helper.registerObserver(mObserver);
        }
    }

    public void unRegisterObserver() {
        RFIDReaderHelper helper = getReaderHelper();
        if (helper != null) {
            helper.unRegisterObserver(mObserver);
        }
        mObserverCallback = null;
    }

}
