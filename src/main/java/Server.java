import java.net.ServerSocket;

/**
 * Listens on the port given as first argument, else 8888, and serves each client on its own thread.
 */
public class Server {

    public static void main(String args[]) throws Exception {
        int _port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        ServerSocket _server = new ServerSocket(_port);
        System.out.println("Listening on port " + _port);
        for (int id = 0; ; id++)
            new ClientServiceThread(_server.accept(), id).start();
    }
}
