package com.rfid;

import com.rfid.rxobserver.RXObserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Replacement of the reader SDK's helper: sends each command as a line of hex bytes (code, then
 * arguments) over the open link; getDefaultHelper throws until a link is open.
 */
public class RFIDReaderHelper {
    /**
     * These command codes are this stub's own numbering for its text protocol, not the command
     * bytes the reader SDK puts in its frames.
     */
    public static final byte INVENTORY = 1, SESSION_TARGET_INVENTORY = 2, READ_TAG = 3, WRITE_TAG = 4,
            SET_OUTPUT_POWER = 5, SET_TEMPORARY_OUTPUT_POWER = 6;

    private static final RFIDReaderHelper HELPER = new RFIDReaderHelper();
    private final Set<RXObserver> observers = new CopyOnWriteArraySet<>();
    private PrintStream out;

    public static RFIDReaderHelper getDefaultHelper() {
        if (HELPER.out == null) {
            throw new IllegalStateException("no reader link is open");
        }
        return HELPER;
    }

    static void link(InputStream in, OutputStream out) {
        HELPER.out = new PrintStream(out, true);
        new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(in))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    for (RXObserver observer : HELPER.observers) {
                        observer.onReply(line);
                    }
                }
            } catch (IOException ignored) {
            }
        }).start();
    }

    public void registerObserver(RXObserver observer) {
        observers.add(observer);
    }

    public void unRegisterObserver(RXObserver observer) {
        observers.remove(observer);
    }

    public void realTimeInventory(byte readId, byte repeat) {
        send(INVENTORY, readId, repeat);
    }

    public void customizedSessionTargetInventory(byte readId, byte session, byte target, byte repeat) {
        send(SESSION_TARGET_INVENTORY, readId, session, target, repeat);
    }

    public void readTag(byte readId, byte bank, byte wordPtr, byte wordCount, byte[] password) {
        send(READ_TAG, readId, bank, wordPtr, wordCount, password);
    }

    public void writeTag(byte readId, byte[] password, byte bank, byte wordPtr, byte wordCount, byte[] data) {
        send(WRITE_TAG, readId, password, bank, wordPtr, wordCount, data);
    }

    public void setOutputPower(byte readId, byte power) {
        send(SET_OUTPUT_POWER, readId, power);
    }

    public void setTemporaryOutputPower(byte readId, byte power) {
        send(SET_TEMPORARY_OUTPUT_POWER, readId, power);
    }

    /**
     * Each command goes out as one text line of space-separated hex groups, where the SDK's helper
     * sends binary frames; a byte[] argument such as the password becomes a single group of
     * concatenated hex pairs.
     */
    private void send(Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            for (byte b : arg instanceof byte[] ? (byte[]) arg : new byte[]{(Byte) arg}) {
                line.append(String.format("%02X", b));
            }
            line.append(' ');
        }
        out.println(line.toString().trim());
    }
}
