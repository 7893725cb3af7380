package com.rfid.rxobserver.bean;

/** Stand-in for the reader SDK's inventoried tag, and the end of an inventory round. */
public class RXInventoryTag {
    public String epc;
    public int rssi;
    public int antenna;

    public static class RXInventoryTagEnd {
        public int tagCount;
    }
}
