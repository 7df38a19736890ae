/*
 * Downloads a candidate list as XML from a local web server and answers lookups on it: parataxeis
 * for a tmima, ypopsifioi for a parataxi within a tmima, and a max-votes value. Every lookup
 * downloads and parses the document again. Each record is a "candidates" element whose children
 * are read by position.
 */
package evbera;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GuiTools {


    public GuiTools() {
    }

    public NodeList parser() {
        NodeList nl = null;

        URL url = null;
        try {
            url = new URL("http://localhost/candidates.xml");
        } catch (MalformedURLException murl) {
            // If the URL were malformed, url would stay null and the openStream call below would
            // throw, so parser would return null.
            murl.getMessage();
        }

        try {
            DocumentBuilderFactory dbf =
                    DocumentBuilderFactory.newInstance();
            // do not resolve external entities in the downloaded document
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setXIncludeAware(false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc;
            try (InputStream is = url.openStream()) {
                doc = db.parse(is);
            }
            // normalize merges adjacent text nodes, so getTextContent returns each field's value
            // as one string.
            doc.getDocumentElement().normalize();
            nl = doc.getElementsByTagName("candidates");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nl;
    }

    public Vector getParataxeis(String tmima) {

        Vector<String> parataxeis = new Vector<>();
        // This fixed entry is added before any matches, so the result always has at least one
        // element.
        parataxeis.add("Επιλέξτε παράταξη");
        NodeList nl = parser();


        for (int i = 0; i < nl.getLength(); i++) {

            NodeList nextnl = nl.item(i).getChildNodes();

            // Indexes 1, 3, 5 and 7 skip the whitespace text nodes between child elements. In an
            // indented record the children alternate text, element, text, so item(1) is the first
            // element and item(3) the second. This only holds when there is whitespace between
            // every pair of child elements.
            if (nextnl.item(1).getTextContent().equalsIgnoreCase(tmima)) {
                String tmp = nextnl.item(3).getTextContent();

                // Duplicates are skipped, so each value appears once, in order of first
                // appearance.
                if (parataxeis.contains(tmp)) {
                } else {
                    parataxeis.add(tmp);
                }//end else


            }//end if

        }

        return parataxeis;
    }

    public Vector getYpopsifioi(String parataxi, String tmima) {
        Vector<String> ypopsifioi = new Vector<>();
        NodeList nl = parser();

        for (int i = 0; i < nl.getLength(); i++) {

            NodeList nextnl = nl.item(i).getChildNodes();

            // Both fields are compared case-insensitively.
            if (nextnl.item(1).getTextContent().equalsIgnoreCase(tmima) && nextnl.item(3).getTextContent().equalsIgnoreCase(parataxi)) {

                String tmp = nextnl.item(5).getTextContent();

                if (ypopsifioi.contains(tmp)) {
                } else {
                    ypopsifioi.add(tmp);
                }//end else


            }//end if
        }

        return ypopsifioi;
    }

    public String getMaxVotes(String tmima) {

        NodeList nl = parser();
        String tmp = null;
        for (int i = 0; i < nl.getLength(); i++) {
            NodeList nextnl = nl.item(i).getChildNodes();
            if (nextnl.item(1).getTextContent().equalsIgnoreCase(tmima)) {
                // The last matching record wins. For two matching records holding 3 and then 5,
                // the result is "5". If nothing matches, the result is null.
                tmp = nextnl.item(7).getTextContent();
            }
        }
        return tmp;

    }
}
