package com.module.interaction;

import android.content.Context;

/** Stand-in for the reader SDK's link to the reader: a serial port or a network host. */
public interface ModuleConnector {
    boolean connectCom(String port, int baudrate, Context context);

    boolean connect(String host, int port);

    boolean isConnected();

    void disConnect(Context context);
}
