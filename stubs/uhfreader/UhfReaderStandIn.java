package uhfreader;

import com.rfid.RFIDReaderHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the UHF reader device on a loopback TCP port: main(port, epc...). Each tag has
 * four banks of words in hex (reserved, EPC, TID, user), unwritten ones zero; the EPC bank holds
 * the EPC from word 2.
 */
public class UhfReaderStandIn {
    private final ServerSocket server;
    private final Map<String, char[][]> tags = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println("port " + new UhfReaderStandIn(Integer.parseInt(args[0]),
                Arrays.copyOfRange(args, 1, args.length)).getPort());
    }

    public UhfReaderStandIn(int port, String... epcs) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        for (String epc : epcs) {
            char[][] banks = new char[4][2048];
            epc.getChars(0, epc.length(), banks[1], 8);
            tags.put(epc, banks);
        }
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException ignored) {
            }
        }).start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
             PrintStream out = new PrintStream(socket.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] command = line.split(" ");
                int code = Integer.parseInt(command[0], 16);
                int at = code == RFIDReaderHelper.WRITE_TAG ? 3 : 2;
                if (code == RFIDReaderHelper.INVENTORY || code == RFIDReaderHelper.SESSION_TARGET_INVENTORY) {
                    tags.keySet().forEach(epc -> out.println("{event:'onInventoryTag',rssi:-60,antenna:1,epc:'" + epc + "'}"));
                    out.println("{event:'onInventoryTagEnd',tagCount:" + tags.size() + "}");
                } else if (code == RFIDReaderHelper.READ_TAG || code == RFIDReaderHelper.WRITE_TAG) {
                    int from = 4 * Integer.parseInt(command[at + 1], 16);
                    int length = 4 * Integer.parseInt(command[at + 2], 16);
                    tags.forEach((epc, banks) -> {
                        char[] words = banks[Integer.parseInt(command[at], 16)];
                        if (at == 3) {
                            command[6].getChars(0, length, words, from);
                        }
                        out.println("{event:'onOperationTag',epc:'" + epc + "',data:'" + new String(words, from, length).replace('\0', '0') + "'}");
                    });
                    out.println("{event:'onOperationTagEnd',tagCount:" + tags.size() + "}");
                } else {
                    out.println("{event:'onExeCMDStatus',status:0,cmd:" + code + "}");
                }
            }
        } catch (IOException ignored) {
        }
    }
}
