// Stand-in for the browser's Java plug-in, which hosted the voting applet and can't be had here:
// it creates evbera.gui, calls init() and start() as the plug-in did, and shows it in a window.
// Start it with Java's single-file launch, the build's classes on the classpath (see README.md).

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import evbera.gui;

public class AppletHost {

    public static void main(String[] args) throws Exception {
        gui applet = new gui();
        applet.init();
        applet.start();
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("evbera.gui");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(applet);
            frame.setSize(700, 720);
            frame.setVisible(true);
        });
    }
}
