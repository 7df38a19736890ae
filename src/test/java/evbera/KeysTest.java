package evbera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SealedObject;

import org.junit.jupiter.api.Test;

class KeysTest {

    @Test
    void generateKeysWritesAPairThatSealsAndOpensABallot() throws Exception {
        Path desktop = Path.of(Fixture.EVOTER, "Desktop");
        Files.createDirectories(desktop);
        Files.deleteIfExists(desktop.resolve("priv2"));
        Files.deleteIfExists(desktop.resolve("pub2"));

        GenerateKeys.main(new String[0]);

        KeyGenerator kg = new KeyGenerator();
        PrivateKey priv = kg.GetPrivate(Fixture.EVOTER + "Desktop/priv2");
        PublicKey pub = kg.GetPublic(Fixture.EVOTER + "Desktop/pub2");
        assertEquals("RSA", priv.getAlgorithm());
        assertEquals("RSA", pub.getAlgorithm());

        Encryption enc = new Encryption();
        SealedObject sealed = enc.Crypt("Άννα Θεοδώρου-Πέτρος Καλός-", pub);
        assertEquals("Άννα Θεοδώρου-Πέτρος Καλός-", enc.Decrypt(sealed, priv));
    }
}
