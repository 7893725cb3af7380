/*
 * Reads the module class from the first Android plugin in package.json and creates it
 * reflectively. It hands the module the Robolectric application as its page, powers the GPIO and
 * connects. It then issues each reader command once, printing every return value and every
 * keep-alive event. The observer is registered before the first command, and the run sleeps one
 * second before unregistering and disconnecting, so replies have time to print.
 */
package com.velrotor.dt50uhfrfid;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import static java.lang.System.out;

/**
 * The start: plays the uni-app host and makes a page's calls. -Dreader=HOST:PORT or PATH, -Dbaud.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidPluginExample {

    @Test
    public void run() throws Exception {
        // package.json is resolved against the working directory, and only the first plugin entry
        // is used.
        String name = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json"))))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android").getJSONArray("plugins")
                .getJSONObject(0).getString("class");
        // The named class must be VelrotorRfidModule or a subclass, or the cast fails.
        VelrotorRfidModule module = (VelrotorRfidModule) Class.forName(name).newInstance();
        // The method reference acts as the host's page instance, so getContext yields the
        // Robolectric Application.
        module.mUniSDKInstance = RuntimeEnvironment::getApplication;
        out.println("set53CGPIOEnabled " + module.set53CGPIOEnabled(true));
        // The property is required: without it split is called on null and the run fails. A value
        // with no colon, such as a device path, gives one part and opens a serial port at -Dbaud,
        // or 115200 when unset. HOST:PORT gives two parts and connects over the network.
        String[] reader = System.getProperty("reader").split(":");
        boolean connected = reader.length == 1 ? module.connectCom(reader[0], Integer.getInteger("baud", 115200))
                : module.connect(reader[0], Integer.parseInt(reader[1]));
        out.println("connect " + connected);
        // A failed connection ends the run here, before any command is sent.
        if (!connected) {
            return;
        }
        out.println("isConnected " + module.isConnected());
        // invoke is left empty, so only keep-alive events are printed.
        module.registerObserver(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                out.println(data);
            }
        });
        // The id read from the module is passed to every reader command below.
        byte id = module.btReadId();
        out.println("btReadId " + id);
        out.println("realTimeInventory " + module.realTimeInventory(id, (byte) 1));
        out.println("customizedSessionTargetInventory " + module.customizedSessionTargetInventory(id, (byte) 1, (byte) 0, (byte) 1));
        // Writes two words, the four bytes shown, into bank 3 from word 0; the readTag call below
        // reads the same two words back.
        out.println("writeTag " + module.writeTag(id, new byte[4], (byte) 3, (byte) 0, (byte) 2, new byte[]{0x12, 0x34, 0x56, 0x78}));
        out.println("readTag " + module.readTag(id, (byte) 3, (byte) 0, (byte) 2, new byte[4]));
        module.setOutputPower(id, (byte) 30);
        module.setTemporaryOutputPower(id, (byte) 20);
        out.println("setSettingProperty " + module.setSettingProperty("uhf.region", "FCC"));
        // Gives replies one second to arrive before the observer is removed.
        Thread.sleep(1000);
        module.unRegisterObserver();
        module.disConnect();
        out.println("isConnected " + module.isConnected());
    }
}
