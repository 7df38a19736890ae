/*
 * Sends data to port 4444 on localhost and opens a new socket for every call. writeObject sends a
 * Java-serialized Vector, which is the form doComms reads, and writeString sends one text line.
 * Closing the wrapping stream also closes the socket and ends the exchange.
 */
package evbera;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

public class SocketClient {

    /**
     * Host and port that conect dials.
     */
    String server = "localhost";
    int port = 4444;

    public void writeObject(Vector obj) {
        try {
            // One message is sent per connection, and the reader on the other side handles exactly
            // one object per connection.
            ObjectOutputStream oos = new ObjectOutputStream(conect().getOutputStream());
            oos.writeObject(obj);
            oos.flush();
            oos.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    public void writeString(String str) {


        try {
            PrintStream out = new PrintStream(conect().getOutputStream());
            out.println(str);
            out.flush();
            out.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns null if the host lookup or the connection fails, after printing the error.
     */
    public Socket conect() {

        Socket connection = null;
        try {
            InetAddress address = InetAddress.getByName(server);
            connection=new Socket(address, port);

            

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return connection;
    }
}
