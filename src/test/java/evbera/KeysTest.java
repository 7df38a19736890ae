/*
 * Runs GenerateKeys and checks that the files it writes hold an RSA pair that seals and opens a
 * ballot through Encryption.
 */
package evbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.SealedObject;

import org.junit.jupiter.api.Test;

class KeysTest {

    @Test
    void generateKeysWritesAPairThatSealsAndOpensABallot() throws Exception {
        Path desktop = Path.of(Fixture.EVOTER, "Desktop");
        Files.createDirectories(desktop);
        // Deleting the files first ensures the keys read below were written by this run, not left
        // from an earlier one.
        Files.deleteIfExists(desktop.resolve("priv2"));
        Files.deleteIfExists(desktop.resolve("pub2"));

        GenerateKeys.main(new String[0]);

        KeyGenerator kg = new KeyGenerator();
        PrivateKey priv = kg.GetPrivate(Fixture.EVOTER + "Desktop/priv2");
        PublicKey pub = kg.GetPublic(Fixture.EVOTER + "Desktop/pub2");
        assertEquals("RSA", priv.getAlgorithm());
        assertEquals("RSA", pub.getAlgorithm());

        Encryption enc = new Encryption();
        String longest = "Δημήτρης Μάνος-Χρήστος Νίκου-Ιωάννα Ξένου-";   // the longest ballot candidates.xml allows
        SealedObject sealed = enc.Crypt(longest, pub);
        assertEquals(longest, enc.Decrypt(sealed, priv));
        // Sealing the same ballot twice gives different serialized bytes, so equal ballots cannot
        // be matched by comparing stored seals.
        assertFalse(Arrays.equals(bytes(sealed), bytes(enc.Crypt(longest, pub))));   // equal ballots, unequal seals
    }

    private static byte[] bytes(Object obj) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(obj);
        }
        return out.toByteArray();
    }
}
