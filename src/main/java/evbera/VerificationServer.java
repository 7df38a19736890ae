/*
 * Checks every stored ballot row. It loads the voter's public key from a file named after the
 * username and verifies the row's SignedObject. It also requires dbfuncs.checkVoter to return 1.
 * Only when both checks pass does it copy the SealedObject and vote id through StoreCryptedVote,
 * which DecryptServer later reads. A row that fails either check is logged and skipped.
 */
package evbera;

import java.security.PublicKey;
import java.security.SignedObject;
import java.util.Vector;

import javax.crypto.SealedObject;

public class VerificationServer {

    public static void main(String[] args) {

        DBfunctions dbfuncs = new DBfunctions();
        DigitalSignature digSig = new DigitalSignature();
        KeyGenerator keyGen = new KeyGenerator();

        for (int i = 0; i < dbfuncs.getRows("votes"); i++) {

            // Row layout, as the casts below assume: element 0 is the SignedObject, 1 the
            // SealedObject, 2 the username and 3 the vote id.
            Vector v = dbfuncs.getFromVotes(i);
            System.out.println("signed obj " + v.elementAt(0).toString());
            System.out.println("sealed obj " + v.elementAt(1).toString());
            System.out.println("uname " + v.elementAt(2).toString());
            System.out.println("vote_id " + v.elementAt(3).toString());


            // The username is appended directly to the directory path to choose the key file.
            PublicKey pubKey = keyGen.GetPublic("F:/Documents and Settings/evoter/My Documents/NetBeansProjects/e-voting/public_keys/" + v.elementAt(2).toString());
            if (digSig.VerifySignature(pubKey, (SignedObject) v.elementAt(0))) {
                System.out.println("Verification OK");

                // Only a return value of exactly 1 lets the ballot through; any other value skips
                // the row.
                if (dbfuncs.checkVoter(v.elementAt(2).toString()) == 1) {
                    System.out.println("success");
                } else {
                    System.out.println("sucks");
                    continue;
                }

                SealedObject so = (SealedObject) v.elementAt(1);
                String vid = v.elementAt(3).toString();
                System.out.println(so);
                System.out.println(vid);
                dbfuncs.StoreCryptedVote(so, vid);
                System.out.println("\nola kala ola kala");

            } else {
                System.out.println("no verification");
            }
        }
    }
}
