/*
 * Creates 1024-bit RSA key pairs through BouncyCastle and moves keys to and from files through
 * FileManipulator. Public keys are stored in their X.509 encoding and private keys in PKCS#8. The
 * loaders print decode failures and return null. GenerateKeys uses the store methods, while
 * DecryptServer and VerificationServer use the loaders.
 */
package evbera;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class KeyGenerator {

    static {
        // This registration is what getInstance("RSA", "BC") below depends on.
        // Security.addProvider does nothing and returns -1 if the provider is already installed,
        // for example by Encryption.
        Security.addProvider(new BouncyCastleProvider());
    }

    public KeyPair GenerateKeyPair() throws Exception {

        SecureRandom random = new SecureRandom();

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
        // The 1024-bit modulus sets the 86-byte payload limit of Encryption.Crypt.
        generator.initialize(1024, random);

        return generator.generateKeyPair();
    }

    public void storePublic(String fileName, KeyPair pair) {
        Key pub = pair.getPublic();
        // getEncoded returns the X.509 SubjectPublicKeyInfo bytes that GetPublic parses back.
        byte[] pubBytes = pub.getEncoded();
        FileManipulator fm = new FileManipulator();

        fm.writeFile(fileName, pubBytes);
    }

    public void storePrivate(String fileName, KeyPair pair) {
        Key priv = pair.getPrivate();
        byte[] privBytes = priv.getEncoded();
        FileManipulator fm = new FileManipulator();

        fm.writeFile(fileName, privBytes);
    }

    public PublicKey GetPublic(String fileName) {
        PublicKey pubKey = null;

        FileManipulator fm = new FileManipulator();
        // A missing file gives an empty array from readFile. generatePublic then throws
        // InvalidKeySpecException and the method returns null.
        byte[] encodedKey = fm.readFile(fileName);

        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedKey);

        try {
            // The loaders use the default RSA KeyFactory rather than naming BC; the standard
            // encodings written by the store methods are what they parse.
            KeyFactory kf = KeyFactory.getInstance("RSA");
            pubKey = kf.generatePublic(pubKeySpec);
        } catch (InvalidKeySpecException ikspe) {
            ikspe.printStackTrace();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return pubKey;
    }

    public PrivateKey GetPrivate(String fileName) {
        PrivateKey privKey = null;

        FileManipulator fm = new FileManipulator();
        // As with GetPublic, an empty or truncated file leads to InvalidKeySpecException and a
        // null result.
        byte[] encodedKey = fm.readFile(fileName);

        PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(encodedKey);

        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            privKey = kf.generatePrivate(priKeySpec);

        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (InvalidKeySpecException ikse) {
            ikse.printStackTrace();
        }
        return privKey;
    }
}
