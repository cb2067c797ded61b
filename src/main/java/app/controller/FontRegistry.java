/*
 * Keeps a list of BookRef entries (position, title, key) stored as one string in the profile, plus
 * an in-memory cache of Hashtables keyed by name and size. getRecords parses the string once.
 * loadRecord and removeRecord change the list, then rewrite the whole string and save the profile.
 */
package app.controller;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import app.ui.BookRef;
import app.ui2.CommonUtils;

public final class FontRegistry {
	private Vector records;
	
	private Hashtable cache;

	public static FontRegistry instance = new FontRegistry();

	private FontRegistry(){
		cache = new Hashtable();
	}

	public final Hashtable getCached(String name, int size){
		// The key is the name followed by the size: "serif" and 12 give "serif12", and a null name
		// becomes "null".
		return (Hashtable) cache.get(new StringBuffer(String.valueOf(name)).append(size).toString());
	}
	public static void putCached(Hashtable hashtable, String name, int size) {
		instance.cache.put(new StringBuffer(String.valueOf(name)).append(size).toString(), hashtable);
	}

	public final BookRef findByName(String fileName) {
		getRecords();
		if (fileName == null){
			return null;
		}
		for (int i = 0; i < records.size(); i++){
			BookRef ref = (BookRef) records.elementAt(i);
			if (ref.key.equals(fileName)){
				return ref;
			}
		}
		return null;
	}

	public final Vector getRecords() {
		if (records == null) {
			records = new Vector();
			String[] recordList = CommonUtils.splitString(AppContext.instance.getProfile().recordList,
					"###");
			for (int i = 0; i < recordList.length; i++) {
				String record = recordList[i];
				String[] parts = CommonUtils.splitString(record,
						"*#*");
				if (parts.length == 3) {
					BookRef ref = new BookRef();
					ref.position = Integer.parseInt(parts[0]);
					ref.title = parts[1];
					ref.key = parts[2];
					records.addElement(ref);
				}
			}
		}
		return records;
	}

	public final void loadRecord(String fileName) {
		// Reads a UTF title followed by an int position from the file. getRecords must have run
		// first, because records is used directly.
		try {
			FileConnection destinationFile = (FileConnection)Connector
					.open(fileName,
							Connector.READ);
			DataInputStream dis = destinationFile.openDataInputStream();
			
			BookRef ref = new BookRef();
			ref.title = dis.readUTF();
			ref.key = fileName;
			ref.position = dis.readInt();
			
			destinationFile.close();
			
			records.addElement(ref);
			saveRecords();
		} catch (IOException ex) {
		}
	}

	/**
	 * Forgets the parsed list, so the next getRecords reads the profile's list again (after the
	 * settings were rolled back).
	 */
	public final void reset() {
		records = null;
	}

	public final void removeRecord(BookRef ref) {		
		records.removeElement(ref);
		saveRecords();
	}	
	
	private void saveRecords(){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < records.size(); i++){
			BookRef ref = (BookRef) records.elementAt(i);
			sb.append((sb.length() == 0 ? "" : "###")).append(ref.position).append("*#*").append(ref.title).append("*#*").append(ref.key);
		}
		AppContext.instance.getProfile().recordList = sb.toString();
		AppContext.instance.saveProfile();
	}
}
