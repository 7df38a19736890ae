/*
 * Appends the counted vote ids and the tally rows from the database to two HTML files, using
 * 1-based indexes up to each table's row count. Because writeFileStr appends, running this again
 * duplicates the earlier output.
 */
package evbera;

public class ShowResults {

    public static void main(String[] args) {
        DBfunctions dbfuncs = new DBfunctions();
        FileManipulator fm = new FileManipulator();
        

        for (int i = 1; i < dbfuncs.getRows("crypted_votes") + 1; i++) {
            
            fm.writeFileStr("F:/Documents and Settings/evoter/Desktop/" + "xampp/htdocs/voteids.html", dbfuncs.getCountedVotes(i));
        }

        for (int i = 1; i < dbfuncs.getRows("results") + 1; i++) {

             
            // Each results row is written as its first element, a space, its second element and
            // "<br>", for example "X 12<br>". getResults is called twice for every row.
            fm.writeFileStr("F:/Documents and Settings/evoter/Desktop/" + "xampp/htdocs/results.html", dbfuncs.getResults(i).elementAt(0).toString());
            fm.writeFileStr("F:/Documents and Settings/evoter/Desktop/" + "xampp/htdocs/results.html", " " + dbfuncs.getResults(i).elementAt(1).toString() + "<br>");
            
        }
    }
}
