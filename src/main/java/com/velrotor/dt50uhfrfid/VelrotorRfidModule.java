/*
 * Exposes the reader to uni-app JavaScript as a thin layer of delegating methods. Methods
 * annotated uiThread = false return a value to the caller, and the others return nothing. The
 * inventory, read and write calls ignore the helper's results and return -1, so tag data reaches
 * JS only through the events forwarded by registerObserver. btReadId supplies a reader id for
 * those calls.
 */
package com.velrotor.dt50uhfrfid;

import com.rfid.RFIDReaderHelper;
import com.rfid.rxobserver.ReaderSetting;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Every call goes through the VelrotorRfidManager singleton, so all JS callers share one connection
 * and one observer callback.
 */
public class VelrotorRfidModule extends UniModule {

    @UniJSMethod(uiThread = false)
    public boolean set53CGPIOEnabled(boolean on) {

        // Works independently of the manager, so it needs no open connection.
        return OtgUtils.set53CGPIOEnabled(on);
    }

    @UniJSMethod(uiThread = false)
    public boolean connectCom(String port, final int baudrate) {
        // The uni-app instance's context is handed through for the serial connection.
        return VelrotorRfidManager.getInstance().connectCom(mUniSDKInstance.getContext(), port, baudrate);
    }

    @UniJSMethod(uiThread = false)
    public boolean connect(String host, final int port) {
        return VelrotorRfidManager.getInstance().connect(host, port);
    }

    @UniJSMethod(uiThread = false)
    public boolean isConnected() {
        return VelrotorRfidManager.getInstance().isConnected();
    }


    @UniJSMethod
    public void disConnect() {
        // Uses the same instance context that connectCom passed in.
        VelrotorRfidManager.getInstance().disConnect(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void registerObserver(UniJSCallback callback) {
        VelrotorRfidManager.getInstance().registerObserver(callback);
    }

    @UniJSMethod
    public void unRegisterObserver() {
        VelrotorRfidManager.getInstance().unRegisterObserver();
    }

    @UniJSMethod(uiThread = false)
    public byte btReadId() {
        // JS can pass this value as btReadId to the inventory, read, write and power methods
        // below.
        return ReaderSetting.newInstance().btReadId;
    }


    @UniJSMethod(uiThread = false)
    public int realTimeInventory(byte btReadId, byte btInventoryFlag) {
        RFIDReaderHelper helper = VelrotorRfidManager.getInstance().getReaderHelper();
        // The helper's result is not used. -1 comes back whether the command was sent or the
        // helper was null, so JS cannot tell success from this return.
        if (helper != null) {
            helper.realTimeInventory(btReadId, btInventoryFlag);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int customizedSessionTargetInventory(byte btReadId, byte btSesion, byte btAdrTid, byte btInventoryFlag) {
        RFIDReaderHelper helper = VelrotorRfidManager.getInstance().getReaderHelper();
        if (helper != null) {
            // Arguments are forwarded unchanged, and btSesion keeps its spelling from the helper's
            // signature.
            helper.customizedSessionTargetInventory(btReadId, btSesion, btAdrTid, btInventoryFlag);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int readTag(byte btReadId, byte btMemBank, byte btWordPtr, byte btWordCount, byte[] btAryPassWord) {
        RFIDReaderHelper helper = VelrotorRfidManager.getInstance().getReaderHelper();
        if (helper != null) {
            // The password array is passed through as given, with no length check here.
            helper.readTag(btReadId, btMemBank, btWordPtr, btWordCount, btAryPassWord);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int writeTag(byte btReadId, byte[] btAryPassWord, byte btMemBank, byte btWordPtr, byte btWordCount, byte[] btAryWriteData) {
        RFIDReaderHelper helper = VelrotorRfidManager.getInstance().getReaderHelper();
        if (helper != null) {
            // As with readTag, the outcome of the write is not returned here.
            helper.writeTag(btReadId, btAryPassWord, btMemBank, btWordPtr, btWordCount, btAryWriteData);
        }
        return -1;
    }

    @UniJSMethod
    public void setOutputPower(byte btReadId, byte btPower) {
        RFIDReaderHelper helper = VelrotorRfidManager.getInstance().getReaderHelper();
        if (helper != null) {
            // Does nothing, without any error, when no helper can be obtained.
            helper.setOutputPower(btReadId, btPower);
        }
    }

    @UniJSMethod
    public void setTemporaryOutputPower(byte btReadId, byte btTempOutputPower) {
        RFIDReaderHelper helper = VelrotorRfidManager.getInstance().getReaderHelper();
        if (helper != null) {
            // Same null-helper behaviour as setOutputPower.
            helper.setTemporaryOutputPower(btReadId, btTempOutputPower);
        }
    }

    @UniJSMethod(uiThread = false)
    public boolean setSettingProperty(String key, String value) {
        // Goes to the manager's DeviceManager and does not involve the reader connection.
        return VelrotorRfidManager.getInstance().setSettingProperty(key, value);
    }
}
