/*
 * Drives the voting applet through its Swing fields, with the servers and keys that Fixture
 * provides. The first test picks a party, overvotes, then casts a valid ballot. It then checks
 * that one message reached the server, that the ballot decrypts with the server key and that its
 * signature verifies. The second test removes the card's private key and expects voting to be shut
 * off.
 */
package evbera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;

import javax.crypto.SealedObject;

import org.junit.jupiter.api.Test;

/** The applet as its host runs it: created, then init() and start(). Needs a display. */
class GuiTest {

    /**
     * init runs before start, the order the AppletHost stub also follows.
     */
    private gui startApplet() {
        gui applet = new gui();
        applet.init();
        applet.start();
        return applet;
    }

    @Test
    void voterChoosesAPartyOvervotesThenVotes() throws Exception {
        Fixture.startServers();
        Fixture.clearTables();
        KeyPair server = Fixture.serverKeys();
        // The department written to the card is what the two labels below report.
        Fixture.voter("maria", "Πληροφορική", "V-7");
        DBfunctions db = new DBfunctions();

        gui applet = startApplet();
        assertEquals("ψηφιζεται για την σχολή Πληροφορική", applet.jLabel2.getText());
        assertEquals(" Εχετε δικαίωμα για 2 ψηφους", applet.jLabel3.getText());

        // Switching parties clears boxes ticked under the previous party; the second party fills
        // only three boxes, so jCheckBox4 is hidden.
        applet.jComboBox2.setSelectedItem("Ενότητα");
        applet.jCheckBox2.setSelected(true);
        applet.jComboBox2.setSelectedItem("Πρόοδος");
        assertEquals("Γιώργος Δήμου", applet.jCheckBox3.getText());
        assertTrue(applet.jCheckBox3.isVisible());
        assertFalse(applet.jCheckBox4.isVisible());
        assertFalse(applet.jCheckBox2.isSelected());

        // Three ticks against the two allowed votes shown in jLabel3 give an overvote, which
        // clears every box.
        applet.jCheckBox1.setSelected(true);
        applet.jCheckBox2.setSelected(true);
        applet.jCheckBox3.setSelected(true);
        applet.jButton1.doClick();
        assertEquals("you overvoted", applet.jLabel1.getText());
        assertFalse(applet.jCheckBox1.isSelected() || applet.jCheckBox2.isSelected() || applet.jCheckBox3.isSelected());

        applet.jCheckBox1.setSelected(true);
        applet.jCheckBox3.setSelected(true);
        // Reading the global counter just before the click means the +1 below counts this ballot
        // alone.
        int replaces = Fixture.replaceStatements();
        applet.jButton1.doClick();
        assertEquals("η ψηφος σας καταχωρίθηκε επιτυχώς με αριθμο V-7", applet.jLabel1.getText());
        assertFalse(applet.jButton1.isVisible());
        Encryption enc = new Encryption();
        // The applet sealed the ballot with the server-pub file, so it opens with the server's
        // private key; each chosen name is followed by "-".
        Fixture.await(() -> db.getRows("votes") == 1 && "Νίκος Αλεξίου-Γιώργος Δήμου-".equals(
                enc.Decrypt((SealedObject) db.getFromVotes(0).elementAt(1), server.getPrivate())));
        assertEquals(replaces + 1, Fixture.replaceStatements());   // one message for the whole ballot
        assertEquals(1, Fixture.count(Fixture.output(() -> VerificationServer.main(new String[0])), "Verification OK"));
    }

    @Test
    void unreadableCardShutsVotingOff() throws Exception {
        Fixture.startServers();
        Fixture.voter("maria", "Πληροφορική", "V-8");
        // Without MyPriv the card cannot be read, which the applet must report.
        Files.delete(Path.of(Fixture.CARD, "MyPriv"));

        gui applet = startApplet();
        assertEquals("υπηρξε προβλημα με την ανάγνωση των στοιχείων σας", applet.jLabel1.getText());
        assertFalse(applet.jButton1.isVisible());
        assertFalse(applet.jComboBox2.isVisible());
    }
}
