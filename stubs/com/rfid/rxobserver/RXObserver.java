package com.rfid.rxobserver;

import com.alibaba.fastjson.JSONObject;
import com.rfid.rxobserver.bean.RXInventoryTag;
import com.rfid.rxobserver.bean.RXOperationTag;

/** Replacement of the reader SDK's observer: turns each JSON reply line of the reader into its event. */
public abstract class RXObserver {

    /**
     * Replies are read as one JSON object per text line, whereas the SDK's observer decodes binary
     * frames from the reader; an unknown or missing event falls through to onExeCMDStatus.
     */
    public void onReply(String line) {
        JSONObject reply = JSONObject.parseObject(line);
        switch (reply.getString("event")) {
            case "onInventoryTag":
                onInventoryTag(reply.toJavaObject(RXInventoryTag.class));
                break;
            case "onInventoryTagEnd":
                onInventoryTagEnd(reply.toJavaObject(RXInventoryTag.RXInventoryTagEnd.class));
                break;
            case "onOperationTag":
                onOperationTag(reply.toJavaObject(RXOperationTag.class));
                break;
            case "onOperationTagEnd":
                onOperationTagEnd(reply.getIntValue("tagCount"));
                break;
            default:
                onExeCMDStatus(reply.getByteValue("cmd"), reply.getByteValue("status"));
        }
    }

    protected void onInventoryTag(RXInventoryTag tag) {
    }

    protected void onInventoryTagEnd(RXInventoryTag.RXInventoryTagEnd tagEnd) {
    }

    protected void onExeCMDStatus(byte cmd, byte status) {
    }

    protected void onOperationTag(RXOperationTag tag) {
    }

    protected void onOperationTagEnd(int msg) {
    }
}
