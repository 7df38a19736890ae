/*
 * Decrypts each stored encrypted ballot with the server private key, splits the plaintext on
 * hyphens, and records each piece as a result through dbfuncs.storeResults. It then marks that row
 * through dbfuncs.checkCountedVotes. A row whose decryption returns null is skipped and never
 * marked.
 */
package evbera;

import java.security.PrivateKey;

import javax.crypto.SealedObject;

public class DecryptServer {

    

    public static void main(String[] args) {

        DBfunctions dbfuncs = new DBfunctions();
        Encryption enc = new Encryption();
        KeyGenerator keyGen = new KeyGenerator();
        
        for (int i = 0; i < dbfuncs.getRows("crypted_votes"); i++){
            
            // The private key is reloaded from the same file on every pass of the loop.
            PrivateKey privKey = keyGen.GetPrivate("F:/Documents and Settings/evoter/My Documents/NetBeansProjects/e-voting/server_private");

            SealedObject seal = dbfuncs.getFromCryptedVotes(i);

            String vote = enc.Decrypt(seal, privKey);
            if (vote == null) {
                continue;
            }
            // For example, a ballot "A-B" yields "A" and "B", and each is passed once to
            // storeResults.
            String[] candidates = vote.split("-");

            for (int j = 0; j < candidates.length; j++){
                System.out.println("vote"+candidates[j]);
                dbfuncs.storeResults(candidates[j]);
            }

            // The row is fetched with the 0-based i but reported as i+1, so the row read at index
            // 0 is marked as 1.
            dbfuncs.checkCountedVotes(i+1);
            
        }
        
        
    }

}
