/*
 * Serves one client socket on its own thread, reading UTF-8 lines and treating each as either a
 * command from a fixed set or data for the active operation. Commands drive a two-state mode: most
 * create an IOperator and enter OPERATING, stop and stopmap call stopOperating and return to
 * EXPECTCOMMAND, record sets a flag read when realtime is created, and requestmode writes a reply.
 * While OPERATING, every non-command line goes to activeOperation.operate. The socket is closed
 * when the client ends the stream or an exception leaves the read loop.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class sits on a separate thread and controls the logic for operating(Calibration, RealTime) data, also to handle
 * calls from the client.
 */
public class ClientServiceThread extends Thread {

    /**
     * Matching is exact, so different case or trailing spaces turn a word into data or an unknown
     * command.
     */
    private final String[] _COMMANDS = {"calibrate", "realtime",
            "setaddress","stop", "stopmap",
            "request","requestup","requestlow",
            "requestmode", "record"};

    private final Set<String> COMMANDS = new HashSet<>(Arrays.asList(_COMMANDS));

    private Socket clientSocket;
    private int clientID = -1;
    /**
     * Starting in EXPECTCOMMAND means data lines sent before any operation command are reported as
     * unknown.
     */
    private Mode serverMode = Mode.EXPECTCOMMAND;

    private IOperator activeOperation;

    private BufferedReader in = null;
    private DataOutputStream out = null;

    /**
     * Record flag handed to the real-time operation; reset on "stop".
     */
    boolean record = false;
    /**
     * States of the server,
     */
    private enum Mode {
        EXPECTCOMMAND, OPERATING
    }

    /**
     * Each operation(Calibration, RealTime...) will implement this interface so that they can be used on the stream.
     */
    public interface IOperator {
        void operate(String data);

        void stopOperating();
    }

    ClientServiceThread(Socket s, int clientID) {
        this.clientSocket = s;
        this.clientID = clientID;
    }

    @Override
    public void run() {

        System.out.println("Accepted Client : ID - " + clientID + " : Address - " + clientSocket.getInetAddress().getHostName());

        String clientCommand = null;

        // try-with-resources closes the socket when readLine returns null or any exception escapes
        // the loop.
        try (Socket _socket = clientSocket) {

            in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(), StandardCharsets.UTF_8));
            out =  new DataOutputStream(clientSocket.getOutputStream());
            //stream in data constantly
            while ((clientCommand = in.readLine()) != null) {

                //if operating and the command is not a NEW command
                if (serverMode == Mode.OPERATING && !COMMANDS.contains(clientCommand)) {
                    activeOperation.operate(clientCommand);
                }
                else if (COMMANDS.contains(clientCommand)) {
                    //set the new command
                    setOperation(clientCommand);
                } else {
                    System.out.println("Error, unknown command");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new operation based off the commnand sent.
     */
    private void setOperation(String op) {
        try {

            System.out.println("client operation: " + op);

            switch (op) {
                case "calibrate":
                    // Starting an operation replaces activeOperation without calling stopOperating
                    // on the previous one; only stop and stopmap do that.
                    activeOperation = new Calibration();
                    serverMode = Mode.OPERATING;
                    break;
                case "record":
                    // Only affects a realtime operation created afterwards, because the boolean is
                    // passed by value to its constructor.
                    record = true;
                    break;
                case "realtime":
                    activeOperation = new RealTime(record);
                    serverMode = Mode.OPERATING;
                    break;
                case "setaddress":
                    activeOperation = new MapOperate();
                    serverMode = Mode.OPERATING;
                    break;
                case "requestmode":
                    sendResponse(AnimationMode.getMode());
                    break;
                case "request":
                    // The request operations write to this thread's output stream, replying once
                    // for each data line received.
                    activeOperation = new RequestAngles(this.out);
                    serverMode = Mode.OPERATING;
                    break;
                case "requestup":
                    activeOperation = new RequestUpper(this.out);
                    serverMode = Mode.OPERATING;
                    break;
                case "requestlow":
                    activeOperation = new RequestLower(this.out);
                    serverMode = Mode.OPERATING;
                    break;
                case "stopmap":
                case "stop":
                    record = false;
                    // stop with no active operation still resets the flag and mode.
                    if (activeOperation != null)
                        activeOperation.stopOperating();
                    activeOperation = null;
                    serverMode = Mode.EXPECTCOMMAND;
                    break;
                default:
                    throw new Exception("Error, unknown command");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendResponse(int mode) throws IOException {
        System.out.println(mode);
        // writeChar sends the low 16 bits of the mode as two bytes, high byte first.
        out.writeChar(mode);
    }
}
