/*
 * Drives the server through a loopback socket: each test connects a fresh ClientServiceThread,
 * sends text commands line by line and reads binary replies. Static state and offsets.ser carry
 * over between tests, so test a maps handles 1 and 2 and test b saves the offsets used by c, d and
 * e. send() ends each batch with requestmode so its reply confirms the lines ahead of it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each job through a ClientServiceThread on a loopback socket. The server's state is static: jobs run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Roll flags for sample(): 0 puts gravity on z, 1 puts it on y.
     */
    private static final double LEVEL = 0, ROLLED = 1;
    private Socket client;
    private PrintWriter send;
    private DataInputStream in;

    @Before
    public void connect() throws IOException {
        // Port 0 picks a free port. The client's connection waits in the backlog until accept, and
        // closing the listener leaves the accepted socket open.
        try (ServerSocket _server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client = new Socket(_server.getInetAddress(), _server.getLocalPort());
            new ClientServiceThread(_server.accept(), 0).start();
            send = new PrintWriter(client.getOutputStream(), true);
            in = new DataInputStream(client.getInputStream());
        }
    }

    /**
     * Sends the lines, then requestmode, whose answer comes once they are handled.
     */
    private int send(String... lines) throws IOException {
        for (String line : lines)
            send.println(line);
        send.println("requestmode");
        // Reads two bytes as a char, widened to the int mode.
        return in.readChar();
    }

    private double[] request(String command, int count) throws IOException {
        send.println(command);
        send.println("frame");
        double _angles[] = new double[count];
        for (int i = 0; i < count; i++)
            _angles[i] = in.readDouble();
        return _angles;
    }

    /**
     * A sample with the accelerometer along y when rolled, else along z.
     */
    private static String sample(String key, double roll, double mx, double my, double mz) {
        // After the key come 7, three accelerometer values, three zeros and three magnetometer
        // values, matching the indices RealTime reads.
        return key + ",7," + "0," + roll + "," + (1 - roll) + ",0,0,0," + mx + "," + my + "," + mz;
    }

    @Test(timeout = 9000)
    public void a_mapSetsTheMode() throws IOException {
        assertEquals(0, send());
        assertEquals(1, send("setaddress", "1,AA:01,core", "stopmap"));
        // Head is mapped but leaves mode 3, core plus waist; hello is an unknown line.
        assertEquals(3, send("setaddress", "2,AA:02,waist", "3,AA:03,head", "stopmap", "hello"));
        client.shutdownOutput();
        // A read of -1 shows the server closed its side after the client shut its output.
        assertEquals(-1, in.read());
    }

    @Test
    public void b_calibrateSavesOffsets() throws Exception {
        // Sensor 1-1's z stays at 3, so it has no span, and only the two turned sensors are
        // expected saved.
        send("calibrate", sample("1-1", LEVEL, 1, 2, 3), sample("1-1", LEVEL, 4, 5, 3));
        for (int i = 0; i < 6; i++) {
            double _turn[] = {0, 0, 0};
            // Six turns: i = 0 and 1 move x by +1 and -1, i = 2 and 3 move y, i = 4 and 5 move z.
            _turn[i / 2] = i % 2 == 0 ? 1 : -1;
            // For 1-0, x spans 10±40, y -5±20 and z 5±20. That gives hard (10, -5, 5) and radii
            // (40, 20, 20), so soft is 80/3/40 = 2/3 and 80/3/20 = 4/3.
            send.println(sample("1-0", LEVEL, 10 + 40 * _turn[0], -5 + 20 * _turn[1], 5 + 20 * _turn[2]));
            // Sensor 3's sign turns x -10±20 into 10±20 and y 5±20 into -5±20. All radii are 20,
            // so soft is all 1.
            send.println(sample("2-3", LEVEL, -10 + 20 * _turn[0], 5 + 20 * _turn[1], 5 + 20 * _turn[2]));
        }
        send("stop", "stop");
        ArrayList<BleDevice> _saved = PersistOffsets.loadOffsets();
        assertEquals(2, _saved.size());
        for (BleDevice device : _saved) {
            assertArrayEquals(new double[]{10, -5, 5}, device.getHardOffsets(), 1e-9);
            double _soft[] = device.getUniqueID().equals("AA:01-0") ? new double[]{2 / 3.0, 4 / 3.0, 4 / 3.0}
                    : new double[]{1, 1, 1};
            assertArrayEquals(_soft, device.getSoftOffsets(), 1e-9);
        }
    }

    @Test
    public void c_realtimeTurnsSamplesIntoAngles() throws IOException {
        send("realtime", sample("1-0", LEVEL, 10 + 40 * Math.cos(Math.PI / 3), -5 - 20 * Math.sin(Math.PI / 3), 5),
                sample("2-3", LEVEL, -30, 5, 5), sample("1-2", ROLLED, 30, -5, 5), "stop");
        double _angles[] = request("request", 40);
        // Offsets leave 1-0's field at 80/3·(cos 60°, -sin 60°, 0), so yaw = atan2(-m[1], m[0]) =
        // 60°, giving (cos 30°, 0, 0, sin 30°).
        assertArrayEquals(new double[]{Math.sqrt(0.75), 0, 0, 0.5}, Arrays.copyOfRange(_angles, 0, 4), 1e-6);
        // Sensor 1-2 was never calibrated, so it is skipped and slots 8-11 stay zero.
        assertArrayEquals(new double[]{0, 0, 0, 0}, Arrays.copyOfRange(_angles, 8, 12), 0);
        // 2-3 fills waist slots 12-15, index 32 after the 20 core values. Its flipped field (20,
        // 0, 0) gives yaw 0 and the identity quaternion.
        assertArrayEquals(new double[]{1, 0, 0, 0}, Arrays.copyOfRange(_angles, 32, 36), 1e-6);
    }

    @Test
    public void d_rolledSensorAndUpperLowerRequestsAndStop() throws IOException {
        send("realtime", sample("1-0", ROLLED, 30, -5, 5), "stop");
        double _half = Math.sqrt(0.5);
        // Rolled 1-0 has field (40/3, 0, 0), so pitch and yaw are 0 and roll 90° gives (sqrt 0.5,
        // sqrt 0.5, 0, 0).
        assertArrayEquals(new double[]{_half, _half, 0, 0}, Arrays.copyOfRange(request("requestup", 20), 0, 4), 1e-6);
        // Index 12 is waist sensor 3's w from test c, still 1.
        assertEquals(1, request("requestlow", 20)[12], 1e-6);
        send("stop");
        assertArrayEquals(new double[40], request("request", 40), 0);
    }

    @Test
    public void e_recordWritesOneLineAnOrientation() throws Exception {
        // Deleting first matters because RealTime appends.
        Files.deleteIfExists(Path.of("recording.csv"));
        // 1-2 has no offsets and writes nothing, and the second realtime session, started without
        // record, is expected to write nothing; field 2 is x = sqrt 0.5.
        send("record", "realtime", sample("1-0", ROLLED, 30, -5, 5), sample("1-2", LEVEL, 1, 1, 1), "stop",
                "realtime", sample("1-0", LEVEL, 30, -5, 5), "stop");
        List<String> _lines = Files.readAllLines(Path.of("recording.csv"));
        assertEquals(1, _lines.size());
        String _fields[] = _lines.get(0).split(",");
        assertEquals("1-0", _fields[0]);
        assertEquals(Math.sqrt(0.5), Double.parseDouble(_fields[2]), 1e-6);
    }
}
