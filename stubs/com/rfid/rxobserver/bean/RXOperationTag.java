package com.rfid.rxobserver.bean;

/** Stand-in for the reader SDK's read or written tag: its EPC and the words, in hex. */
public class RXOperationTag {
    public String epc;
    public String data;
}
