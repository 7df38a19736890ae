/*
 * Reads and writes whole files either as raw bytes or as text. KeyGenerator uses it for key files
 * and ShowResults uses it for HTML output. Every IOException is printed and swallowed. A failed
 * read returns whatever was gathered, and a failed write may leave the file partial or untouched.
 */
package evbera;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileManipulator {

    public byte[] readFile(String filetr) {
        byte[] fileContent = null;
        File f = new File(filetr);
        // The buffer is sized from File.length() before the file is opened. A missing file has
        // length 0, so the method prints the error and returns an empty array.
        fileContent = new byte[(int) f.length()];
        try (FileInputStream fis = new FileInputStream(f)) {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(fis));

            // The loop reads one byte at a time up to the length. If the file is shorter than
            // expected, readByte throws EOFException and the remaining bytes stay zero.
            for (int i = 0; i < f.length(); i++) {
                fileContent[i] = dis.readByte();
            }

        } catch (IOException ioe) {
            System.out.println(ioe.toString());
        }

        return fileContent;
    }

    public void writeFile(String filetw, byte[] Data) {
        File f = new File(filetw);
        try {
            // A FileOutputStream without the append flag truncates any existing content.
            FileOutputStream fos = new FileOutputStream(f);
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(fos));
            dos.write(Data);
            dos.close();

        } catch (IOException ioe) {
            System.out.println(ioe.toString());
        }
    }

    public String readFileStr(String filetr) {
        StringBuffer fileData = new StringBuffer(1000);
        // Characters are decoded with the platform default charset, and a missing file gives an
        // empty string.
        try (BufferedReader reader = new BufferedReader(new FileReader(filetr))) {
            char[] buf = new char[1024];
            int numRead = 0;
            while ((numRead = reader.read(buf)) != -1) {
                // Only the first numRead characters are copied, so a short final read appends
                // nothing stale.
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
                buf = new char[1024];
            }


        } catch (IOException ioe) {

            System.out.println(ioe.toString());
        }
        return fileData.toString();
    }

    public void writeFileStr(String filetw, String Data) {
        Writer output = null;
        try {
            // The append flag is true, so repeated calls accumulate in the file. ShowResults
            // builds its pages from many small writes, and running it again adds to the previous
            // output.
            output = new BufferedWriter(new FileWriter(filetw, true));
        } catch (IOException ioe) {

            System.out.println(ioe.toString());
            // If the file cannot be opened, nothing is written.
            return;
        }
        try {
           
            output.write(Data);
            output.close();
        } catch (IOException ioe) {

            System.out.println(ioe.toString());
        }
    }
}
