/*
 * Handles one client connection. It reads a single serialized Vector under a class filter, unpacks
 * the sealed vote, signature, username and vote id by position, and stores them through
 * dbfuncs.storeVote. The socket is closed after reading whether or not the read succeeds.
 */
package evbera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.security.SignedObject;
import java.util.Vector;

import javax.crypto.SealedObject;

class doComms implements Runnable {

    Socket server;

    doComms(Socket server) {
        this.server = server;
    }

    @Override
    public void run() {
        DBfunctions dbfuncs = new DBfunctions();


        Vector v = readObject(server);
        // readObject returns an empty Vector when reading fails, so an error ends the handler
        // without storing anything.
        if (v.isEmpty()) {
            return;
        }

        // The expected order is element 0 SealedObject, 1 SignedObject, 2 and 3 Strings. A Vector
        // with fewer than four elements, or with other types, throws out of run.
        SealedObject cryptedVote = (SealedObject) v.elementAt(0);
        SignedObject digitalSignature = (SignedObject) v.elementAt(1);
        String username = (String) v.elementAt(2);
        String voteId = (String) v.elementAt(3);

        System.out.println("balot" + cryptedVote + "signature " + digitalSignature + "username " + username + "voteid " + voteId);

        // storeVote takes the signature before the sealed vote, and any nonzero return counts as
        // success.
        if (dbfuncs.storeVote(digitalSignature, cryptedVote, username, voteId) != 0) {
            System.out.println("succesfull saved");
        } else {
            System.out.println(" error saving");
        }

    }

    public Vector readObject(Socket server) {
        Vector v = new Vector<>();

        // Both resources are closed in reverse order, first the object stream and then the socket.
        try (server; ObjectInputStream Objin = new ObjectInputStream(server.getInputStream())) {

            // The filter is set before readObject, so it is checked for every class in the
            // incoming object graph.
            Objin.setObjectInputFilter(doComms::filterVoteClasses);

            v = (Vector) Objin.readObject();

        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            
        }
        return v;
        
        
    }

    private static ObjectInputFilter.Status filterVoteClasses(ObjectInputFilter.FilterInfo info) {
        // serialClass is null for checks that involve no class, such as depth or reference limits,
        // so those are left undecided.
        Class<?> c = info.serialClass();
        if (c == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        // Arrays are judged by their element type. Vector's internal Object[] resolves to Object,
        // and the byte[] fields of SealedObject and SignedObject resolve to the primitive byte.
        while (c.isArray()) {
            c = c.getComponentType();
        }
        if (c.isPrimitive() || c == Vector.class || c == SealedObject.class
                || c == SignedObject.class || c == String.class || c == Object.class) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    public String readString(Socket server) {
        String input = null;
        try (server; BufferedReader bfr = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
            String line = null;

            while ((line = bfr.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" becomes "ab". With no lines at
                // all, the result stays null.
                input = (input == null) ? line : input + line;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return input;
    }
}
