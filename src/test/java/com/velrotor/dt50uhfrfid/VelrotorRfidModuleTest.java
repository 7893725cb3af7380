/*
 * Tests VelrotorRfidModule against a UhfReaderStandIn on a loopback port. One-shot results land in
 * invoked, and keep-alive events land in events. next takes events in arrival order and checks
 * each event's type. JUnit builds a new instance per test, so module, id and both collections
 * start fresh each time. tearDown always unregisters and disconnects, so no observer or link
 * carries into the next test.
 */
package com.velrotor.dt50uhfrfid;

import com.alibaba.fastjson.JSONObject;
import com.rfid.RFIDReaderHelper;
import com.velrotor.dt50uhfrfid.util.CallbackUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import uhfreader.UhfReaderStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VelrotorRfidModuleTest {
    /**
     * Inventory events are asserted in this order, so the order of the array matters.
     */
    private static final String[] EPCS = {"E2000001", "E2000002"};

    private final List<Object> invoked = new ArrayList<>();
    /**
     * A blocking queue, because events may be added from another thread while the test waits in
     * poll.
     */
    private final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            invoked.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Keep-alive data must be a JSONObject here, or the cast throws.
            events.add((JSONObject) data);
        }
    };
    private final VelrotorRfidModule module = new VelrotorRfidModule();
    /**
     * Field initializers run in textual order, so module exists before btReadId is called.
     */
    private final byte id = module.btReadId();

    {
        // Runs after module and id are initialized, so btReadId is called while mUniSDKInstance is
        // still null.
        module.mUniSDKInstance = RuntimeEnvironment::getApplication;
    }

    private boolean connect(String... epcs) throws Exception {
        boolean connected = module.connect("127.0.0.1", new UhfReaderStandIn(0, epcs).getPort());
        module.registerObserver(callback);
        return connected;
    }

    /**
     * poll gives null after five seconds with no event; the next line then throws, failing the
     * test. With a null key the whole data value is returned, otherwise one field of the data
     * object.
     */
    private Object next(String type, String key) throws InterruptedException {
        JSONObject event = events.poll(5, TimeUnit.SECONDS);
        assertEquals(type, event.getString("type"));
        return key == null ? event.get("data") : event.getJSONObject("data").get(key);
    }

    @After
    public void tearDown() {
        module.unRegisterObserver();
        module.disConnect();
    }

    @Test
    public void connectKeepsTheOpenLinkUntilDisConnect() throws Exception {
        assertTrue(connect(EPCS));
        assertTrue(module.isConnected());
        assertTrue(connect());
        module.realTimeInventory(id, (byte) 1);
        assertEquals(EPCS[0], next("onInventoryTag", "epc"));
        module.disConnect();
        assertFalse(module.isConnected());
        // After disConnect, connecting to a port the test never opened must fail.
        assertFalse(module.connect("127.0.0.1", 1));
    }

    @Test
    public void connectComOpensThePortFile() throws Exception {
        File port = File.createTempFile("tty", null);
        // A path beneath a regular file cannot be opened, so connectCom must return false.
        assertFalse(module.connectCom(port + "/missing", 115200));
        assertTrue(module.connectCom(port.getPath(), 115200));
        module.setOutputPower(id, (byte) 30);
        // The power command's bytes were written into the file, so it is no longer empty.
        assertTrue(port.length() > 0);
    }

    @Test
    public void inventoriesReportEachTagUntilUnRegisterObserver() throws Exception {
        connect(EPCS);
        module.realTimeInventory(id, (byte) 1);
        // Two inventories are queued, so two rounds follow: each reports both EPCs in order, then
        // an end event with tagCount 2.
        module.customizedSessionTargetInventory(id, (byte) 1, (byte) 0, (byte) 1);
        for (int round = 0; round < 2; round++) {
            for (String epc : EPCS) {
                assertEquals(epc, next("onInventoryTag", "epc"));
            }
            assertEquals(EPCS.length, next("onInventoryTagEnd", "tagCount"));
        }
        module.unRegisterObserver();
        // With the observer removed, this inventory must produce no event within one second.
        module.realTimeInventory(id, (byte) 1);
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void writtenWordsAreReadBack() throws Exception {
        connect(EPCS[0]);
        // Writes 12345678 as two words starting at word 1 of bank 3. The read then takes three
        // words from word 0: the unwritten word 0 reads as 0000, then 12345678, giving
        // 000012345678. Each operation reports its tag data and then an end event counting one
        // tag.
        module.writeTag(id, new byte[4], (byte) 3, (byte) 1, (byte) 2, new byte[]{0x12, 0x34, 0x56, 0x78});
        module.readTag(id, (byte) 3, (byte) 0, (byte) 3, new byte[4]);
        assertEquals("12345678", next("onOperationTag", "data"));
        assertEquals(1, next("onOperationTagEnd", null));
        assertEquals("000012345678", next("onOperationTag", "data"));
        assertEquals(1, next("onOperationTagEnd", null));
    }

    @Test
    public void powerCommandsGoOutOnceLinked() throws Exception {
        // Sent before any link: the test expects these to be accepted and to produce no event, so
        // the first two status events come from the calls after connect.
        module.setOutputPower(id, (byte) 30);
        module.setTemporaryOutputPower(id, (byte) 20);
        connect();
        module.setOutputPower(id, (byte) 30);
        module.setTemporaryOutputPower(id, (byte) 20);
        assertEquals(RFIDReaderHelper.SET_OUTPUT_POWER, next("onExeCMDStatus", "cmd"));
        assertEquals(RFIDReaderHelper.SET_TEMPORARY_OUTPUT_POWER, next("onExeCMDStatus", "cmd"));
    }

    @Test
    public void gpioNodeAndSettingsAreWritten() throws Exception {
        File node = File.createTempFile("gpio", null);
        // Points the GPIO node at a temporary file so its written contents can be checked.
        System.setProperty("dt50.gpio53c", node.getPath());
        for (boolean on : new boolean[]{true, false}) {
            assertTrue(module.set53CGPIOEnabled(on));
            assertEquals(on ? "1" : "0", new String(Files.readAllBytes(node.toPath())));
        }
        // A directory cannot be opened for writing, so enabling must return false.
        System.setProperty("dt50.gpio53c", node.getParent());
        assertFalse(module.set53CGPIOEnabled(true));
        // The check below relies on the setting showing up as a system property.
        assertTrue(module.setSettingProperty("uhf.region", "FCC"));
        assertEquals("FCC", System.getProperty("uhf.region"));
    }

    @Test
    public void callbackUtilInvokesOnceOrKeepsAlive() {
        // A numeric first argument yields {code, data} through invoke. A string yields {type},
        // with a null data left out. The call with a null callback must add nothing.
        CallbackUtil.onCallback(1, "ok", callback);
        CallbackUtil.onCallback("done", null, callback);
        CallbackUtil.onCallback(2, "lost", null);
        // Null entries in the list are skipped; each non-null callback gets {type, data} through
        // invokeAndKeepAlive, so two equal events are expected.
        CallbackUtil.onKeepAliveCallbacks("end", 7, Arrays.asList(callback, null, callback));
        assertEquals(Arrays.asList(JSONObject.parseObject("{code:1,data:'ok'}"), JSONObject.parseObject("{type:'done'}")), invoked);
        JSONObject end = JSONObject.parseObject("{type:'end',data:7}");
        assertEquals(Arrays.asList(end, end), new ArrayList<>(events));
    }
}
