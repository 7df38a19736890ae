/*
 * Stores and reads the voting data in a MariaDB database over JDBC, opening a new connection for
 * each call and closing it before returning. Signatures and sealed ballots are kept as
 * Java-serialized byte blobs: toBytes writes them and fromBytes turns them back into objects.
 * getFromVotes and getFromCryptedVotes return one row per call, chosen by a zero-based offset, so
 * callers step through a table using getRows as the bound. Every failure is printed and then
 * returned as 0, an empty Vector, null or "", so callers cannot tell an error from an empty
 * result.
 */
package evbera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SignedObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.crypto.SealedObject;

public class DBfunctions {

    /**
     * Fixture opens its own connections with these same constants, so the tests reset and inspect
     * the same database the programs use.
     */
    static final String URL = "jdbc:mariadb://localhost:3306/evoting";
    static final String USER = "evoter";
    static final String PASSWORD = "evoter";

    /**
     * There is no pooling, so each public method pays for a new connection; try-with-resources
     * closes it on every path.
     */
    private Connection connect() throws SQLException {
        return DriverManager.getConnection(URL, USER, PASSWORD);
    }

    /**
     * Closing the ObjectOutputStream flushes its block buffer; reading the bytes before the close
     * could return an incomplete stream.
     */
    private byte[] toBytes(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        return bos.toByteArray();
    }

    /**
     * Reads back what toBytes wrote; the class of the stored object must be on the classpath, or
     * ClassNotFoundException reaches the caller's catch.
     */
    private Object fromBytes(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        return ois.readObject();
    }

    /**
     * REPLACE deletes any row that clashes on a unique key and then inserts, so a resent ballot
     * with the same key overwrites the earlier one. MariaDB counts 1 for a new row and 2 for a
     * replaced one. Any exception, including a serialization failure, returns 0.
     */
    public int storeVote(SignedObject signature, SealedObject cryptedVote, String username, String voteId) {
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement(
                     "REPLACE INTO votes (vote_id, username, signature, crypted_vote) VALUES (?, ?, ?, ?)")) {
            ps.setString(1, voteId);
            ps.setString(2, username);
            ps.setBytes(3, toBytes(signature));
            ps.setBytes(4, toBytes(cryptedVote));
            return ps.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The table name is spliced into the SQL because identifiers can't be bound as ? parameters;
     * COUNT(*) always yields one row, so the single rs.next() is enough. On failure the method
     * returns 0, the same as for an empty table.
     */
    public int getRows(String table) {
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM " + table);
             ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the row at offset i in vote_id order as [SignedObject, SealedObject, username,
     * vote_id], or an empty Vector when i is past the end or reading fails. vote_id is compared as
     * text, so "V-10" sorts before "V-2".
     */
    public Vector getFromVotes(int i) {
        Vector v = new Vector<>();
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement(
                     "SELECT signature, crypted_vote, username, vote_id FROM votes ORDER BY vote_id LIMIT 1 OFFSET ?")) {
            ps.setInt(1, i);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    v.add(fromBytes(rs.getBytes(1)));
                    v.add(fromBytes(rs.getBytes(2)));
                    v.add(rs.getString(3));
                    v.add(rs.getString(4));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns how many stored votes carry this username, for example 2 when a voter sent ballots
     * under two vote ids; it returns 0 both for an unknown voter and on error.
     */
    public int checkVoter(String username) {
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM votes WHERE username = ?")) {
            ps.setString(1, username);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            return 0;
        }
    }

    /**
     * A plain INSERT, unlike storeVote's REPLACE, so a clash with a table key fails here and is
     * only printed.
     */
    public void StoreCryptedVote(SealedObject cryptedVote, String voteId) {
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement(
                     "INSERT INTO crypted_votes (vote_id, crypted_vote) VALUES (?, ?)")) {
            ps.setString(1, voteId);
            ps.setBytes(2, toBytes(cryptedVote));
            ps.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offset is applied in id order; the method returns null when i is past the last row or
     * deserialization fails.
     */
    public SealedObject getFromCryptedVotes(int i) {
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement(
                     "SELECT crypted_vote FROM crypted_votes ORDER BY id LIMIT 1 OFFSET ?")) {
            ps.setInt(1, i);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return (SealedObject) fromBytes(rs.getBytes(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Upsert in two steps: the UPDATE reports 0 affected rows only when the candidate has no row
     * yet, and that case inserts it with 1. For example, the first call for a candidate creates
     * (candidate, 1) and the second raises it to 2.
     */
    public void storeResults(String candidate) {
        try (Connection con = connect();
             PreparedStatement update = con.prepareStatement("UPDATE results SET votes = votes + 1 WHERE candidate = ?")) {
            update.setString(1, candidate);
            if (update.executeUpdate() == 0) {
                try (PreparedStatement insert = con.prepareStatement("INSERT INTO results (candidate, votes) VALUES (?, 1)")) {
                    insert.setString(1, candidate);
                    insert.executeUpdate();
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Takes the id column value, not an offset like getFromCryptedVotes.
     */
    public void checkCountedVotes(int id) {
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement("UPDATE crypted_votes SET counted = TRUE WHERE id = ?")) {
            ps.setInt(1, id);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Returns the vote_id followed by "<br>" only for a counted row, otherwise "", so a caller can
     * concatenate the results over a range of ids into an HTML list.
     */
    public String getCountedVotes(int id) {
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement("SELECT vote_id FROM crypted_votes WHERE id = ? AND counted")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getString(1) + "<br>";
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return "";
    }

    /**
     * Returns [candidate, votes] for the given id, or an empty Vector when there is no such row.
     */
    public Vector getResults(int id) {
        Vector v = new Vector<>();
        try (Connection con = connect();
             PreparedStatement ps = con.prepareStatement("SELECT candidate, votes FROM results WHERE id = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    v.add(rs.getString(1));
                    v.add(rs.getInt(2));
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return v;
    }
}
