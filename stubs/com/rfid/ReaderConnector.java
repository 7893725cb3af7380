package com.rfid;

import android.content.Context;

import com.module.interaction.ModuleConnector;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Replacement of the reader SDK's connector: opens the serial port's file (plain Java cannot set
 * its baud rate) or a TCP socket, and hands the link to RFIDReaderHelper.
 */
public class ReaderConnector implements ModuleConnector {
    private Closeable link;

    @Override
    public boolean connectCom(String port, int baudrate, Context context) {
        try {
            FileInputStream in = new FileInputStream(port);
            FileOutputStream out = new FileOutputStream(port);
            RFIDReaderHelper.link(in, out);
            link = () -> {
                in.close();
                out.close();
            };
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean connect(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 3000);
            RFIDReaderHelper.link(socket.getInputStream(), socket.getOutputStream());
            link = socket;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        return link != null;
    }

    @Override
    public void disConnect(Context context) {
        try {
            if (link != null) {
                link.close();
            }
        } catch (IOException ignored) {
        }
        link = null;
    }
}
