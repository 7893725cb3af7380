package com.rfid.rxobserver;

/** Stand-in for the reader SDK's settings: 0xFF is the public reader address that every reader answers. */
public class ReaderSetting {
    public byte btReadId = (byte) 0xFF;

    public static ReaderSetting newInstance() {
        return new ReaderSetting();
    }
}
