/*
 * Generates one RSA key pair and writes its private key (PKCS#8 encoding) and public key (X.509
 * encoding) to two fixed files. Any failure is printed.
 */
package evbera;

import java.security.KeyPair;

public class GenerateKeys {


    public static void main(String[] args) {
        
        KeyGenerator kg = new KeyGenerator();
        
        try {
            KeyPair kp = kg.GenerateKeyPair();
            kg.storePrivate("F:/Documents and Settings/evoter/Desktop/priv2", kp);
            kg.storePublic("F:/Documents and Settings/evoter/Desktop/pub2", kp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
