/*
 * Account holds a person's name parts, timestamps, numeric settings and profile strings, plus a
 * vector of BookRecord entries. toBytes writes the scalar fields to a byte array in a fixed order,
 * and fromBytes reads them back in that same order. The entries vector is not part of the byte
 * record. Equality and hashing use only the joined name parts, in the form toBytes would save
 * them.
 */
package app.account;

import app.ui.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Account extends Persistable {

    /**
     * The profile strings start as "" because toBytes writes them with no null guard, and writeUTF
     * throws on null. The three name parts may stay null.
     */
    private String                  nickname    = "";
    private String                  firstName;
    private String                  title       = "";
    private String                  lastName;
    private String                  region      = "";
    private String                  locale      = "";
    private String                  timezone    = "";
    private String                  avatarUrl   = "";
    private String                  department  = "";
    private String                  company     = "";
    private String                  phone       = "";
    private String                  email       = "";
    private String                  middleName;
    private long                    createdAt;
    private long                    expiresAt;
    private long                    lastUsedAt;
    private long                    startTime;
    private long                    endTime;
    private double                  balance;
    private double                  ratio;
    private double                  score;
    private int                     level;
    private int                     flags;
    private int                     port;
    private int                     pageSize;
    private int                     pageCount;
    private int                     priority;
    private int                     attempts;
    private int                     errorCode;
    private int                     status;
    /**
     * Only addEntry and the caller of getEntries change this vector; toBytes and fromBytes never
     * touch it.
     */
    private Vector<BookRecord>      entries     = new Vector<BookRecord>();

    /**
     * Returns vector of {@link BookRecord} entries in this Account
     * 
     * @return vector
     */
    public final Vector<BookRecord> getEntries() {
        // This is the account's own vector, so changes made by the caller show up in this account.
        return this.entries;
    }

    /**
     * Sets the first name
     * 
     * @param firstName
     */
    public final void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    /**
     * Sets the middle name
     * 
     * @param middleName
     */
    public final void setMiddleName(final String middleName) {
        this.middleName = middleName;
    }

    /**
     * Sets the last name
     * 
     * @param lastName
     */
    public final void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    /**
     * Adds the passed {@link BookRecord} entry to the account
     * 
     * @param e
     *            {@link BookRecord} record
     */
    public final void addEntry(final BookRecord e) {
        // Null is ignored, and so is a record this vector already contains by BookRecord's equals,
        // so each entry appears once.
        if (e != null && !this.entries.contains(e))
            this.entries.addElement(e);
    }

    /**
     * Layout: three name strings, five longs, three doubles, nine ints, then ten profile strings.
     * The numeric part is always 5*8 + 3*8 + 9*4 = 100 bytes. Each string carries a 2-byte length
     * prefix before its modified UTF-8 bytes.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            // A null name part is written as "", so after fromBytes it comes back as "", never
            // null.
            dataOut.writeUTF(this.firstName == null ? "" : this.firstName);
            dataOut.writeUTF(this.lastName == null ? "" : this.lastName);
            dataOut.writeUTF(this.middleName == null ? "" : this.middleName);
            dataOut.writeLong(this.createdAt);
            dataOut.writeLong(this.expiresAt);
            dataOut.writeLong(this.lastUsedAt);
            dataOut.writeLong(this.startTime);
            dataOut.writeLong(this.endTime);
            dataOut.writeDouble(this.balance);
            dataOut.writeDouble(this.ratio);
            dataOut.writeDouble(this.score);
            dataOut.writeInt(this.level);
            dataOut.writeInt(this.flags);
            dataOut.writeInt(this.port);
            dataOut.writeInt(this.pageSize);
            dataOut.writeInt(this.pageCount);
            dataOut.writeInt(this.priority);
            dataOut.writeInt(this.attempts);
            dataOut.writeInt(this.errorCode);
            dataOut.writeInt(this.status);
            // These need no null check: they start as "" and fromBytes only stores results of
            // readUTF.
            dataOut.writeUTF(this.nickname);
            dataOut.writeUTF(this.title);
            dataOut.writeUTF(this.region);
            dataOut.writeUTF(this.locale);
            dataOut.writeUTF(this.timezone);
            dataOut.writeUTF(this.avatarUrl);
            dataOut.writeUTF(this.department);
            dataOut.writeUTF(this.company);
            dataOut.writeUTF(this.phone);
            dataOut.writeUTF(this.email);
            dataOut.flush();
        } catch (IOException e) {
            // writeUTF throws UTFDataFormatException, an IOException, when a string encodes to
            // more than 65535 bytes. That exception leaves here unchecked.
            throw rethrow(e);
        }
        return out.toByteArray();
    }

    /**
     * Reads must keep the exact order and types of toBytes. Short input throws EOFException, and
     * any fields read before that point stay assigned.
     */
    public final void fromBytes(final byte[] data) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(in);
        this.firstName = dataIn.readUTF();
        this.lastName = dataIn.readUTF();
        this.middleName = dataIn.readUTF();
        this.createdAt = dataIn.readLong();
        this.expiresAt = dataIn.readLong();
        this.lastUsedAt = dataIn.readLong();
        this.startTime = dataIn.readLong();
        this.endTime = dataIn.readLong();
        this.balance = dataIn.readDouble();
        this.ratio = dataIn.readDouble();
        this.score = dataIn.readDouble();
        this.level = dataIn.readInt();
        this.flags = dataIn.readInt();
        this.port = dataIn.readInt();
        this.pageSize = dataIn.readInt();
        this.pageCount = dataIn.readInt();
        this.priority = dataIn.readInt();
        this.attempts = dataIn.readInt();
        this.errorCode = dataIn.readInt();
        this.status = dataIn.readInt();
        this.nickname = dataIn.readUTF();
        this.title = dataIn.readUTF();
        this.region = dataIn.readUTF();
        this.locale = dataIn.readUTF();
        this.timezone = dataIn.readUTF();
        this.avatarUrl = dataIn.readUTF();
        this.department = dataIn.readUTF();
        this.company = dataIn.readUTF();
        this.phone = dataIn.readUTF();
        this.email = dataIn.readUTF();
    }

    /**
     * Example: first "Ann", last "Lee", middle null gives "AnnLee". The same account after a save
     * and load has middle "", which also gives "AnnLee", so the two are equal.
     */
    public final boolean equals(final Object obj) {
        if (obj != null && obj instanceof Account)
            return ((Account) obj).getName().equals(this.getName());
        else
            return false;
    }

    /**
     * This hashes the same joined name that equals compares, so equal accounts get equal hash
     * codes.
     */
    public final int hashCode() {
        return this.getName().hashCode();
    }

    // The name as toBytes saves it: a part never set is saved empty.
    private String getName() {
        return (this.firstName == null ? "" : this.firstName) + (this.lastName == null ? "" : this.lastName)
                + (this.middleName == null ? "" : this.middleName);
    }

    /**
     * The middle name is left out. First "Ann" with last null gives "Ann " and then trims to
     * "Ann". First null with last "Lee" gives "Lee".
     */
    public final String getDisplayName() {
        String first = this.firstName == null ? "" : this.firstName + " ";
        String last = this.lastName == null ? "" : this.lastName;
        return (first + last).trim();
    }

    /**
     * Returns the name of the record store of accounts
     * 
     * @return scheme
     */
    public final String getTypeName() {
        return "auth1";
    }

    /*
     * Rethrows the given exception unchanged without declaring it as checked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the original throwable propagates.
        // Because of the declared return type, the caller can write "throw rethrow(e)" without
        // declaring IOException or returning a value after the catch.
        throw (T) thrown;
    }
}
