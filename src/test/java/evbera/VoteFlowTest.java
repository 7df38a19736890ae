/*
 * Tests the whole vote path: ballots are sealed with the server's public key, signed, and sent
 * through SocketClient to the running server. VerificationServer, DecryptServer and ShowResults
 * then run in that order, and the HTML files in HTDOCS are checked. The second test points the
 * client at a private listener and runs one doComms directly. JUnit builds a new instance for each
 * test, so changing client.port affects only that test.
 */
package evbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Vector;

import javax.crypto.SealedObject;

import org.junit.jupiter.api.Test;

class VoteFlowTest {

    private final KeyGenerator keyGen = new KeyGenerator();
    private final Encryption enc = new Encryption();
    private final SocketClient client = new SocketClient();

    /** One message as the applet sends it. */
    private void send(KeyPair signer, String username, String voteId, String ballot) {
        SealedObject sealed = enc.Crypt(ballot, keyGen.GetPublic(Fixture.CARD + "server-pub"));
        Vector v = new Vector();
        v.addElement(sealed);
        v.addElement(new DigitalSignature().Sign(signer.getPrivate(), sealed));
        v.addElement(username);
        v.addElement(voteId);
        client.writeObject(v);
    }

    @Test
    void votesAreCollectedVerifiedCountedAndShown() throws Exception {
        Fixture.startServers();
        Fixture.clearTables();
        Fixture.serverKeys();   // replaced below, so the counting server can't open kostas's ballot
        KeyPair kostas = Fixture.voter("kostas", "Φυσική", "V-5");
        send(kostas, "kostas", "V-5", "Άννα-");
        KeyPair server = Fixture.serverKeys();
        KeyPair maria = Fixture.voter("maria", "Φυσική", "V-1");
        KeyPair nikos = Fixture.voter("nikos", "Φυσική", "V-2");
        KeyPair eleni = Fixture.voter("eleni", "Φυσική", "V-3");
        DBfunctions db = new DBfunctions();

        send(maria, "maria", "V-1", "Άννα-");
        send(maria, "maria", "V-1", "Άννα-Πέτρος-");
        send(nikos, "nikos", "V-2", "Άννα-");
        send(maria, "eleni", "V-3", "Πέτρος-");   // signed with another voter's key
        send(maria, "ghost", "V-4", "Πέτρος-");   // no key filed under that username
        send(eleni, "eleni", "V-6", "Πέτρος-");   // a second vote id: eleni's ballots are refused
        // Seven sends leave six rows, because the repeated V-1 replaces the earlier one;
        // getFromVotes(0) is V-1 and holds the later ballot.
        Fixture.await(() -> db.getRows("votes") == 6);
        assertEquals("Άννα-Πέτρος-", enc.Decrypt((SealedObject) db.getFromVotes(0).elementAt(1), server.getPrivate()));

        // Four signatures check out (V-5, V-1, V-2, V-6), while V-3 (wrong key) and V-4 (no key)
        // fail. Three of the four pass, because the voter behind V-6 now has two rows.
        String verified = Fixture.output(() -> VerificationServer.main(new String[0]));
        assertEquals(4, Fixture.count(verified, "Verification OK"));
        assertEquals(3, Fixture.count(verified, "success"));
        assertEquals(2, Fixture.count(verified, "no verification"));
        assertEquals(3, db.getRows("crypted_votes"));
        // Nothing is marked counted until DecryptServer runs.
        assertEquals("", db.getCountedVotes(1));

        DecryptServer.main(new String[0]);
        Path results = Path.of(Fixture.HTDOCS, "results.html");
        Path voteIds = Path.of(Fixture.HTDOCS, "voteids.html");
        // Deleting the files first proves that ShowResults wrote what is read below. The V-5
        // ballot cannot be opened, so the tallies come from V-1 and V-2 alone.
        Files.deleteIfExists(results);
        Files.deleteIfExists(voteIds);
        ShowResults.main(new String[0]);
        assertEquals("Άννα 2<br>Πέτρος 1<br>", Files.readString(results));
        assertEquals("V-1<br>V-2<br>", Files.readString(voteIds));
    }

    @Test
    void theServerClosesEachConnectionOnceItIsRead() throws Exception {
        Fixture.startServers();
        Fixture.serverKeys();
        KeyPair maria = Fixture.voter("maria", "Φυσική", "V-1");
        // Port 0 takes a free port, so this message bypasses the shared server and doComms runs on
        // the test thread.
        try (ServerSocket listener = new ServerSocket(0)) {
            client.port = listener.getLocalPort();
            send(maria, "maria", "V-1", "Άννα-");
            Socket connection = listener.accept();
            new doComms(connection).run();
            assertTrue(connection.isClosed());
        }
    }
}
