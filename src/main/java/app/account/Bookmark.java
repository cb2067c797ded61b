/*
 * Holds a bookmark's position, text, style and book key, and converts it to and from a byte array
 * for storage. toBytes and fromBytes share one fixed field order with no version marker, so a
 * change to either must be matched in the other.
 */
package app.account;

import app.ui.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Bookmark extends Persistable {

	public String name =  "";
	public int pageIndex;
	public double progress;
	public String text =  "";
	public int bookKey;
	public int kind = 1;
	
	private long createdDate;
	private long modifiedDate;
	
	private double scrollX;
	private double scrollY;
	
	
	
	private int color;
	private int style;
	
	private String colorName =  "";
	private String note =  "";
	
   
    /**
     * Writes every field in the order fromBytes expects, then flushes so that toByteArray holds
     * the complete record.
     */
    public final byte[] toBytes() {
        try {
            final ByteArrayOutputStream bs =  new ByteArrayOutputStream();
            final DataOutputStream ds =  new DataOutputStream(bs);
            ds.writeUTF(name);
            // pageIndex and progress are stored as text and parsed back in fromBytes, e.g. 12 and
            // 0.5 become "12" and "0.5".
            ds.writeUTF(String.valueOf(pageIndex));
            ds.writeUTF(String.valueOf(progress));        
            ds.writeUTF(text);
            ds.writeInt(bookKey);
            ds.writeInt(kind);
            
            ds.writeLong(createdDate);
            ds.writeLong(modifiedDate);        
            ds.writeDouble(scrollX);
            ds.writeDouble(scrollY);
            
            ds.writeInt(color);
            ds.writeInt(style);
            
            ds.writeUTF(colorName);
            ds.writeUTF(note);
                        
            ds.flush();
            return bs.toByteArray();
        } catch (Throwable ex) {
            // rethrow never returns; an IOException, such as writeUTF rejecting a string over
            // 65535 encoded bytes, leaves unchecked.
            throw rethrow(ex);
        }
    }

   
    /**
     * Reads the fields in the order toBytes wrote them. A truncated array throws EOFException
     * after earlier fields have already been replaced, and non-numeric text in the two number
     * strings raises NumberFormatException.
     */
    public final void fromBytes(final byte[] data) throws IOException {
        final ByteArrayInputStream bs =  new ByteArrayInputStream(data);
        final DataInputStream ds =  new DataInputStream(bs);
	    name = ds.readUTF();
        pageIndex = Integer.parseInt(ds.readUTF());
        progress = Double.parseDouble(ds.readUTF());
        text = ds.readUTF();
        bookKey = ds.readInt();
        kind = ds.readInt();
        
        createdDate = ds.readLong();
        modifiedDate = ds.readLong();
        scrollX = ds.readDouble();
        scrollY = ds.readDouble();
        color = ds.readInt();
        style = ds.readInt();
        colorName = ds.readUTF();
        note = ds.readUTF();
        
        ds.close();
    }
    
    
    
    public final String getTypeName() {
		return "bm1";
	}

    // passes a checked exception on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
