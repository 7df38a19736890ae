/*
 * Sets up what the programs need for the tests: folders, a socket server and a web server started
 * once per JVM, emptied tables, key files, and captured standard output. Tests call startServers,
 * then clearTables, then serverKeys and voter before running a program. The card folder holds one
 * voter at a time, so each voter call overwrites the previous card's files. await polls the
 * database because the socket server stores messages on its own thread.
 */
package evbera;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

/** The working-directory layout, keys, database and servers that the programs expect. */
final class Fixture {

    /**
     * E_VOTING and HTDOCS sit under EVOTER; CARD is a separate tree.
     */
    static final String EVOTER = "F:/Documents and Settings/evoter/";
    static final String E_VOTING = EVOTER + "My Documents/NetBeansProjects/e-voting/";
    static final String HTDOCS = EVOTER + "Desktop/xampp/htdocs/";
    static final String CARD = "F:/Documents and Settings/voter/Desktop/smart-card/";

    /**
     * Guarded by the synchronized startServers, because binding the same ports a second time would
     * throw.
     */
    private static boolean serversUp;

    /** The folders, and once per run the vote-collecting server on 4444 and a web server on 80 serving candidates.xml. */
    static synchronized void startServers() throws Exception {
        // These run before the early return, so every call recreates folders that an earlier test
        // may have removed.
        Files.createDirectories(Path.of(E_VOTING, "public_keys"));
        Files.createDirectories(Path.of(CARD));
        if (serversUp) {
            return;
        }
        Thread socketServer = new Thread(() -> SocketServer.main(new String[0]));
        // A daemon thread, so the JVM can exit even though SocketServer.main never returns.
        socketServer.setDaemon(true);
        socketServer.start();
        Files.createDirectories(Path.of(HTDOCS));
        try (InputStream xml = Fixture.class.getResourceAsStream("/candidates.xml")) {
            Files.write(Path.of(HTDOCS, "candidates.xml"), xml.readAllBytes());
        }
        HttpServer web = HttpServer.create(new InetSocketAddress(80), 0);
        web.createContext("/", exchange -> {
            // The request path is appended to HTDOCS, so "/candidates.xml" serves the file written
            // above.
            byte[] body = Files.readAllBytes(Path.of(HTDOCS, exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        serversUp = true;
    }

    /**
     * TRUNCATE empties the table and resets any AUTO_INCREMENT counter, so ids begin again for
     * each test.
     */
    static void clearTables() throws Exception {
        try (Connection con = DriverManager.getConnection(DBfunctions.URL, DBfunctions.USER, DBfunctions.PASSWORD);
             Statement st = con.createStatement()) {
            for (String table : new String[] {"votes", "crypted_votes", "results"}) {
                st.execute("TRUNCATE TABLE " + table);
            }
        }
    }

    /** How many REPLACE statements the database has run: one for each message that doComms stores. */
    static int replaceStatements() throws Exception {
        // The counter is global and cumulative, so tests compare values taken before and after an
        // action rather than absolute values. Column 2 holds the value.
        try (Connection con = DriverManager.getConnection(DBfunctions.URL, DBfunctions.USER, DBfunctions.PASSWORD);
             ResultSet rs = con.createStatement().executeQuery("SHOW GLOBAL STATUS LIKE 'Com_replace'")) {
            rs.next();
            return rs.getInt(2);
        }
    }

    /** The server's key pair, filed as the counting server and the smart card read it. */
    static KeyPair serverKeys() throws Exception {
        // Calling this again overwrites both files, so any program that reads them afterwards sees
        // the newer pair.
        KeyGenerator kg = new KeyGenerator();
        KeyPair kp = kg.GenerateKeyPair();
        kg.storePrivate(E_VOTING + "server_private", kp);
        kg.storePublic(CARD + "server-pub", kp);
        return kp;
    }

    /** A voter's key pair: the public key filed under the username, the card holding the rest. */
    static KeyPair voter(String username, String department, String voteId) throws Exception {
        KeyGenerator kg = new KeyGenerator();
        KeyPair kp = kg.GenerateKeyPair();
        kg.storePublic(E_VOTING + "public_keys/" + username, kp);
        kg.storePrivate(CARD + "MyPriv", kp);
        Files.writeString(Path.of(CARD, "username"), username);
        Files.writeString(Path.of(CARD, "department"), department);
        Files.writeString(Path.of(CARD, "voteid"), voteId);
        return kp;
    }

    /**
     * Polls every 50 ms for about 10 s, then throws AssertionError to fail the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** What a program's main prints. */
    static String output(Runnable main) {
        // System.out is restored in finally even if main throws, and the autoflush PrintStream
        // captures every println.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /**
     * Counts whole-line exact matches only: for "Verification OK\nsuccess\nVerification OK" and
     * "Verification OK" it returns 2.
     */
    static int count(String text, String line) {
        return (int) text.lines().filter(line::equals).count();
    }

    private Fixture() {
    }
}
