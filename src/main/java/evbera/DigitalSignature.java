/*
 * Signs a serializable object into a SignedObject with SHA256withRSA and checks one against a
 * public key. Both methods hide failures: Sign returns null and VerifySignature returns false,
 * after printing the stack trace.
 */
package evbera;

import java.io.Serializable;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignedObject;

public class DigitalSignature {

    public SignedObject Sign(PrivateKey privKey, Serializable obj) {
        SignedObject signedObj = null;

        try {
            signedObj = new SignedObject(obj, privKey, Signature.getInstance("SHA256withRSA"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signedObj;
    }

    public boolean VerifySignature(PublicKey pubKey, SignedObject signedObj) {

        try {
            // verify returns false on a mismatch; a key of the wrong kind throws instead, and that
            // also ends as false.
            return signedObj.verify(pubKey, Signature.getInstance("SHA256withRSA"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
