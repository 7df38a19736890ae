/*
 * A Swing applet that lets a voter choose candidates and send an encrypted, signed ballot. init
 * first reads a private key and three text values (username, department, vote id), each from a
 * fixed file path. If any of them fails, the form shows only a message and the exit button.
 * Otherwise the department's entries from GuiTools.getParataxeis fill the combo box, and picking
 * an entry shows up to twelve candidate checkboxes. The vote button checks the ticked count
 * against GuiTools.getMaxVotes, seals the ballot with the server's public key, signs the sealed
 * object, and sends a four-element Vector through SocketClient. The identity values are not cached
 * and are read again each time they are used.
 */
package evbera;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignedObject;
import java.util.Vector;

import javax.crypto.SealedObject;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * One listener serves all events: actionPerformed is registered on the combo box and on both
 * buttons, and it routes each event to the handler for its source.
 */
public class gui extends JApplet implements ActionListener{
    
    //Variables declaration - do not modify
    public JButton jButton1;
    public JButton jButton2;
    /**
     * The twelve checkboxes are a fixed pool. Every method builds its array in the order 1 to 12,
     * so entry i of a candidate list always maps to jCheckBox(i+1).
     */
    public JCheckBox jCheckBox1;
    public JCheckBox jCheckBox10;
    public JCheckBox jCheckBox11;
    public JCheckBox jCheckBox12;
    public JCheckBox jCheckBox2;
    public JCheckBox jCheckBox3;
    public JCheckBox jCheckBox4;
    public JCheckBox jCheckBox5;
    public JCheckBox jCheckBox6;
    public JCheckBox jCheckBox7;
    public JCheckBox jCheckBox8;
    public JCheckBox jCheckBox9;
    public JComboBox jComboBox2;
    public JLabel jLabel1;
    public JLabel jLabel2;
    public JLabel jLabel3;
    public JPanel jPanel2;
    
 
    @Override
    public void init() {
 
        try {
            // invokeAndWait builds the form on the event dispatch thread and blocks init until
            // that finishes. An interruption, or an exception thrown inside run, lands in the
            // catch below.
            EventQueue.invokeAndWait(new Runnable(){
                
                public void run() {
                    
                    // gt is used only in the success branch, to fetch the vote limit for the
                    // label.
                    GuiTools gt = new GuiTools();
                    
                    // This must run before the checks below, because both branches set text and
                    // visibility on fields that initComponents creates.
                    initComponents();
                    // If the key can't be read or any of the other three values reads as empty,
                    // voting is shut off. Only the message and the exit button stay usable.
                    if(readPrivateKey()==null||readUsername().isEmpty()||readDepartment().isEmpty()||readVoteId().isEmpty()){
                        jLabel1.setText("υπηρξε προβλημα με την ανάγνωση των στοιχείων σας");
                        hideall();
                        jButton1.setVisible(false);
                    }else{
                        jLabel1.setText("τα στοιχεία σας αναγώστηκαν επιτιχώς");
                        // The exit button stays hidden until a vote has been sent successfully.
                        jButton2.setVisible(false);
                        jLabel2.setText("ψηφιζεται για την σχολή "+ readDepartment());
                        jLabel3.setText(" Εχετε δικαίωμα για "+ gt.getMaxVotes(readDepartment()) + " ψηφους");
                        // The boxes stay hidden until an entry is chosen in the combo box, so no
                        // candidate can be ticked before a list is loaded.
                        hideCheckboxes();
                        // This replaces the placeholder combo box entries with the department's
                        // real ones.
                        setComboboxe();
                    }
                }
            }
            );
        } catch (Exception ex) {
            // The failure is only printed, so the applet stays in whatever state the build
            // reached.
            ex.printStackTrace();
        }
  
    }
    
    
    
    /**
     * Creates every component, sets placeholder texts that later calls overwrite, and registers
     * this applet as the listener on the combo box and both buttons. It then lays the panel out
     * with GroupLayout.
     */
    private void initComponents() {
        
        jPanel2 = new JPanel();
        jComboBox2 = new JComboBox<String>();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();
        jCheckBox3 = new JCheckBox();
        jCheckBox4 = new JCheckBox();
        jCheckBox5 = new JCheckBox();
        jCheckBox6 = new JCheckBox();
        jCheckBox7 = new JCheckBox();
        jCheckBox8 = new JCheckBox();
        jCheckBox9 = new JCheckBox();
        jCheckBox10 = new JCheckBox();
        jCheckBox11 = new JCheckBox();
        jCheckBox12 = new JCheckBox();
        jButton1 = new JButton();
        jLabel1 = new JLabel();
        jButton2 = new JButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        jPanel2.setMinimumSize(new Dimension(600, 600));
        jPanel2.setPreferredSize(new Dimension(600, 600));

        // This placeholder model is shown only until setComboboxe replaces it in init's success
        // branch.
        jComboBox2.setModel(new DefaultComboBoxModel<String>(new String[] { "α", "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox2.addActionListener(this);

        jCheckBox1.setText("jCheckBox1");

        jCheckBox2.setText("jCheckBox2");

        jCheckBox3.setText("jCheckBox3");

        jCheckBox4.setText("jCheckBox4");

        jCheckBox5.setText("jCheckBox5");

        jCheckBox6.setText("jCheckBox6");

        jCheckBox7.setText("jCheckBox7");

        jCheckBox8.setText("jCheckBox8");

        jCheckBox9.setText("jCheckBox9");

        jCheckBox10.setText("jCheckBox10");

        jCheckBox11.setText("jCheckBox11");

        jCheckBox12.setText("jCheckBox12");

        jButton1.setText("ψηφησε");
        // These 35 by 13 sizes do not decide the shown size, because the layout below gives
        // jButton1 a fixed width of 132 and a height of 23.
        jButton1.setMaximumSize(new Dimension(35, 13));
        jButton1.setMinimumSize(new Dimension(35, 13));
        jButton1.setPreferredSize(new Dimension(35, 13));
        jButton1.addActionListener(this);

        jButton2.setText("εξοδος");
        jButton2.addActionListener(this);

        jLabel2.setText("jLabel2");

        jLabel3.setText("jLabel3");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The boxes form four columns: 1, 5, 9 in the first, then 2, 6, 10, then 3, 7, 11, then 4,
        // 8, 12. Together with the vertical group, boxes 1 to 4 make the top row, so a candidate
        // list fills the grid left to right, then top to bottom.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBox5)
                            .addComponent(jCheckBox9)
                            .addComponent(jCheckBox1))
                        .addGap(34, 34, 34)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBox6)
                            .addComponent(jCheckBox10)
                            .addComponent(jCheckBox2))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBox7)
                            .addComponent(jCheckBox11)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(3, 3, 3)
                                .addComponent(jCheckBox3)))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGap(3, 3, 3)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jCheckBox12)
                                    .addComponent(jCheckBox8)))
                            .addComponent(jCheckBox4)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(145, 145, 145)
                        .addComponent(jLabel1))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(192, 192, 192)
                        .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(130, 130, 130)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel2)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(155, 155, 155)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(190, 190, 190)
                        .addComponent(jButton2)))
                .addContainerGap(179, Short.MAX_VALUE))
        );
        // From top to bottom: department label, vote limit label, combo box, the three-row
        // checkbox grid, the vote button, then the message label and exit button on one row. A
        // fixed 455-pixel gap sits below them.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addGap(10, 10, 10)
                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jCheckBox1)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox5)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox9))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jCheckBox2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox6)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox10)))
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jCheckBox4)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox8)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox12))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jCheckBox3)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox7)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jCheckBox11))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jButton2))
                .addGap(455, 455, 455))
        );

        // The panel is placed at its preferred 600 by 600 size, 68 pixels from the top of the
        // content pane.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(866, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(68, 68, 68)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Matching is by object identity, and events from any other source are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        
        if(evt.getSource()==jComboBox2){
            jComboBox2ActionPerformed(evt);
        }else if(evt.getSource()==jButton1){
            jButton1ActionPerformed(evt);
        }else if(evt.getSource()==jButton2){
            jButton2ActionPerformed(evt);
        }
    }
    
    /**
     * Fetches the candidates for the chosen entry within the voter's department and shows one
     * checkbox per name.
     */
    private void jComboBox2ActionPerformed(ActionEvent evt) {
        GuiTools gt = new GuiTools();
        Vector ypopsifioi = gt.getYpopsifioi(jComboBox2.getSelectedItem().toString(), readDepartment());
        
        // Hides and unticks every box first, so boxes filled for a previous entry do not stay
        // visible or ticked when the new list is shorter.
        hideCheckboxes();
        
        JCheckBox[] checkboxes = {jCheckBox1,jCheckBox2,jCheckBox3,jCheckBox4,jCheckBox5,jCheckBox6,jCheckBox7,jCheckBox8,jCheckBox9,jCheckBox10,jCheckBox11,jCheckBox12};
        
        // With three names, boxes 1 to 3 (the left of the top row) show those names and boxes 4 to
        // 12 stay hidden. The list must hold at most twelve names, since there are only twelve
        // boxes.
        for(int i=0; i<ypopsifioi.size(); i++){
            checkboxes[i].setText(ypopsifioi.get(i).toString());
            checkboxes[i].setVisible(true);
        }
    }  
    /**
     * Collects the ticked names, enforces the vote limit, and then builds, seals, signs and sends
     * the ballot.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        Vector<String> selection = new Vector<String>();
        GuiTools gt = new GuiTools();
        KeyGenerator keyGen = new KeyGenerator();
        Encryption encryption = new Encryption();
        DigitalSignature digSignature = new DigitalSignature();
        SocketClient socketcl = new SocketClient();
        String ballot = "";
        
        JCheckBox[] checkboxes = {jCheckBox1,jCheckBox2,jCheckBox3,jCheckBox4,jCheckBox5,jCheckBox6,jCheckBox7,jCheckBox8,jCheckBox9,jCheckBox10,jCheckBox11,jCheckBox12};
        
        // Only boxes for the current list can be ticked, because hideCheckboxes unticked every box
        // when the list was last loaded.
        for (int i = 0; i<checkboxes.length; i++ ){
            if(checkboxes[i].isSelected()){
                selection.add(checkboxes[i].getText());
            }
        }
        
        // The limit arrives as a String and is parsed here, so it must hold only digits or
        // Integer.parseInt throws NumberFormatException. For example, with a limit of "3", four
        // ticks are rejected, every box is unticked and nothing is sent, while three ticks go on.
        if (selection.size()>Integer.parseInt(gt.getMaxVotes(readDepartment()))){
            jLabel1.setText("you overvoted");
            selection.clear();
            for(int i=0; i<checkboxes.length; i++){
                checkboxes[i].setSelected(false);
            }
            
        }else if(!selection.isEmpty()){
            // With no boxes ticked, nothing is sent and the form stays as it is.
            for(int i=0; i< selection.size(); i++){
                System.out.println("selection"+i+selection.elementAt(i));
                // Names are joined with a trailing "-": for ticked names A and B the ballot is
                // "A-B-", sent once below.
                ballot = ballot + selection.elementAt(i) +"-";
            }
            // The elements are added in a fixed order (sealed ballot, signature, username, vote
            // id), and that is the order in which they are sent.
            Vector v = new Vector();
            // The server's public key is read again from its fixed file on every vote.
            PublicKey pubKey = keyGen.GetPublic("F:/Documents and Settings/voter/Desktop/smart-card/server-pub");
            PrivateKey privKey = readPrivateKey();
            
            // The ballot is sealed first and the sealed object is then signed, so the signature
            // covers the encrypted ballot rather than the plain text.
            SealedObject sealedBallot = encryption.Crypt(ballot, pubKey);
            SignedObject signature = digSignature.Sign(privKey, sealedBallot);
            String username = readUsername();
            String voteID = readVoteId();
            
            System.out.println("balot"+sealedBallot+"signature "+signature+"username "+username+"voteid "+voteID);
            
            v.addElement(sealedBallot);
            v.addElement(signature);
            v.addElement(username);
            v.addElement(voteID);
            
            // The whole Vector goes out in a single write, and the success message and form
            // lockdown follow once writeObject returns.
            socketcl.writeObject(v);
            jLabel1.setText("η ψηφος σας καταχωρίθηκε επιτυχώς με αριθμο "+readVoteId());
            // hideall leaves the buttons alone: the vote button is hidden and the exit button
            // turned back on here.
            hideall();
            jButton1.setVisible(false);
            jButton2.setVisible(true);

        }
        
    } 
    /**
     * System.exit ends the whole JVM with status 128, not just this applet.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        System.exit(128);
    }
    
 
    /**
     * Hides the checkboxes, combo box and the department and limit labels. jLabel1 stays visible
     * so it can carry the status message.
     */
    private void hideall() {
        hideCheckboxes();
        jComboBox2.setVisible(false);
        jLabel2.setVisible(false);
        jLabel3.setVisible(false);
    }
    /**
     * Hides and unticks every checkbox.
     */
    private void hideCheckboxes() {
        JCheckBox[] checkboxes = {jCheckBox1,jCheckBox2,jCheckBox3,jCheckBox4,jCheckBox5,jCheckBox6,jCheckBox7,jCheckBox8,jCheckBox9,jCheckBox10,jCheckBox11,jCheckBox12};
        
        for (int i=0; i<checkboxes.length; i++){
            checkboxes[i].setVisible(false);
            checkboxes[i].setSelected(false);
        }
        
    }
    
    /**
     * Swaps in a new model built from getParataxeis for the department and makes the combo box
     * visible.
     */
    private void setComboboxe() {
        GuiTools gt = new GuiTools();
        jComboBox2.setModel(new DefaultComboBoxModel(gt.getParataxeis(readDepartment())));
        jComboBox2.setVisible(true);
    }
    
    /**
     * init checks that this key can be read, and jButton1ActionPerformed signs with it.
     */
    private PrivateKey readPrivateKey(){
        KeyGenerator kg = new KeyGenerator();
        return kg.GetPrivate("F:/Documents and Settings/voter/Desktop/smart-card/MyPriv");
    }
    
    /**
     * Each reader creates a new FileManipulator and calls readFileStr on a fixed path, and nothing
     * is kept in fields. The value is therefore fetched again on every use, including the repeated
     * readDepartment calls in init and the handlers.
     */
    private String readUsername(){
        FileManipulator fm = new FileManipulator();
        return fm.readFileStr("F:/Documents and Settings/voter/Desktop/smart-card/username");
    }
    
    private String readDepartment(){
        FileManipulator fm = new FileManipulator();
        return fm.readFileStr("F:/Documents and Settings/voter/Desktop/smart-card/department");
    }
    
    private String readVoteId(){
        FileManipulator fm = new FileManipulator();
        return fm.readFileStr("F:/Documents and Settings/voter/Desktop/smart-card/voteid");
    }
}
