/*
 * Switches the GPIO output by writing one ASCII digit to the node file and closing it again on
 * every call.
 */
package com.velrotor.dt50uhfrfid;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Powers the UHF module through GPIO 53C. The value node is the system property
 * {@code dt50.gpio53c}, by default the sysfs node.
 */
public class OtgUtils {

    public static boolean set53CGPIOEnabled(boolean on) {
        try (FileOutputStream node = new FileOutputStream(System.getProperty("dt50.gpio53c", "/sys/class/gpio/gpio53/value"))) {
            node.write(on ? '1' : '0');
            return true;
        } catch (IOException e) {
            // A node that cannot be opened or written, such as a directory path, gives false
            // instead of an exception.
            return false;
        }
    }
}
