/*
 * Accepts connections without end on the port held by a new SocketClient and queues each
 * connection as a doComms task.
 */
package evbera;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketServer {

    public static void main(String[] args) {
        // one thread runs the doComms, in the order the connections came
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // Taking the port from a SocketClient keeps the client and server in agreement; the
            // loop ends only when an IOException occurs.
            ServerSocket listener = new ServerSocket(new SocketClient().port);
            while (true) {
                worker.execute(new doComms(listener.accept()));
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
