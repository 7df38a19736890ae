/*
 * Wraps a String in a SealedObject using RSA with OAEP (SHA-1, MGF1) padding from the BouncyCastle
 * provider, and unwraps it with the matching private key. Both methods print any failure and
 * return null, so callers must check the result.
 */
package evbera;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Encryption {

    static {
        // Registering the provider when the class loads lets getInstance(..., "BC") find it.
        Security.addProvider(new BouncyCastleProvider());
    }

    public SealedObject Crypt(String str, Key pubKey) {
        SealedObject EncMessage = null;

        try {
            Cipher cipher = Cipher.getInstance("RSA/None/OAEPWithSHA1AndMGF1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            // The string is serialized and then encrypted in a single RSA block. With a 1024-bit
            // key, OAEP-SHA1 accepts at most 128 - 2*20 - 2 = 86 bytes, so a longer serialized
            // string throws IllegalBlockSizeException.
            EncMessage = new SealedObject(str, cipher);

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (IllegalBlockSizeException ibse) {
            ibse.printStackTrace();
        } catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        } catch (NoSuchProviderException nspe) {
            nspe.printStackTrace();
        }


        // Null if any of the caught exceptions occurred.
        return EncMessage;
    }

    public String Decrypt(SealedObject sealobj, Key privKey) {

        try {

            Cipher cipher = Cipher.getInstance("RSA/None/OAEPWithSHA1AndMGF1Padding", "BC");
            cipher.init(Cipher.DECRYPT_MODE, privKey);

            // getObject decrypts and deserializes the payload, and the cast throws if that payload
            // is not a String.
            String decMessage = (String) sealobj.getObject(cipher);
            System.out.println("dec " + decMessage);

            return decMessage;
        } catch (Exception e) {
            e.printStackTrace();
            // A wrong key, corrupted data or a non-String payload all end up here and yield null.
            return null;
        }


    }
}
