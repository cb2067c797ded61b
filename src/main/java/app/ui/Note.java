/*
 * Persistable record of display fields plus four BookState styles, which sections lists in the
 * order text, title, annotation, poem. toBytes writes the scalar fields, then one key per entry in
 * sections, saving through Storage any style not stored yet, then the rest. fromBytes reads the
 * same sequence and loads each style back by its key. The write and read orders must change
 * together.
 */
package app.ui;

import app.controller.Storage;
import app.ui2.UiImages;

public final class Note extends app.ui.Persistable {
	
	/**
	 * Must hold exactly the four styles in initSections order, because fromBytes reads back four
	 * keys no matter how many toBytes wrote.
	 */
	public java.util.Vector sections;
	private java.lang.String nickname;
	private int columnCount;
	private int rowCount;
	
	public Note() {
		this.sections = new java.util.Vector();
		this.displayName = "";
		this.nickname = "";
		this.enabled = false;
		this.backgroundColor = 16777215;
		this.lightIntensity = 80;
		this.lightDuration = 0;
		this.bio = "";
		this.textStyle = new BookState(i18n.Strings.get("styleText"),
			new Margins((3), 5, 5, 20, 0), new TextStyle("", 0, 26, false, false));
		this.titleStyle = new BookState(i18n.Strings.get("styleTitle"),
			new Margins(0, 5, 5, 0, 5), new TextStyle("", 0, 50, true, false));
		this.annotationStyle = new BookState(i18n.Strings.get("styleAnnotation"),
			new Margins(3, 10, 10, 20, 0), new TextStyle("", 2236962, 20, false, true));
		this.poemStyle = new BookState(i18n.Strings.get("stylePoem"),
			new Margins(1, 20, 20, 0, 0), new TextStyle("", 0, 26, false, false));
		// Runs only after all four styles are assigned, since it adds the current field values;
		// called earlier it would add nulls.
		this.initSections();
		this.avatarName = "person";
	}
	
	public final void initSections() {
		// Clearing first keeps repeated calls from duplicating entries.
		this.sections.removeAllElements();
		this.sections.addElement(this.textStyle);
		this.sections.addElement(this.titleStyle);
		this.sections.addElement(this.annotationStyle);
		this.sections.addElement(this.poemStyle);
	}
	
	public final byte[] toBytes() {
		try {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
			dos.writeUTF(this.displayName);
			dos.writeBoolean(this.enabled);		
			dos.writeInt(this.backgroundColor);
			dos.writeInt(this.lightIntensity);
			dos.writeInt(this.lightDuration);
			dos.writeUTF(this.avatarName);
			for (int i = 0; i < this.sections.size(); i++) {
				// A non-BookState entry throws ClassCastException here, which rethrow passes on
				// unchecked.
				Persistable p = (BookState)this.sections.elementAt(i);
				// Styles not stored yet are saved first so that their key can be written.
				if (p.isEmpty()) {
					Storage.saveObject(p);
				}
				dos.writeInt(p.getKey());
			}
			dos.writeLong(this.createdTime);
			dos.writeLong(this.modifiedTime);		
			dos.writeDouble(this.posX);
			dos.writeDouble(this.posY);
			dos.writeInt(this.columnCount);
			dos.writeInt(this.rowCount);
			dos.writeUTF(this.nickname);
			dos.writeUTF(this.bio);
			dos.flush();
			return bos.toByteArray();
		} catch (java.lang.Throwable e) {
			throw rethrow(e);
		}
	}
	
	public final void fromBytes(byte[] b)
		throws java.io.IOException {
		java.io.ByteArrayInputStream bis = 
			new java.io.ByteArrayInputStream(b);
		java.io.DataInputStream dis = new java.io.DataInputStream(bis);
		this.displayName = dis.readUTF();
		this.enabled = dis.readBoolean();
		this.backgroundColor = dis.readInt();
		this.lightIntensity = dis.readInt();
		this.lightDuration = dis.readInt();
		this.avatarName = dis.readUTF();
		this.sections.removeAllElements();
		// Keys arrive in the order toBytes walked sections; each loaded style replaces its field
		// before initSections rebuilds the list from them.
		try {
			this.textStyle = (BookState)Storage.loadObject(dis.readInt(), new BookState());
			this.titleStyle = (BookState)Storage.loadObject(dis.readInt(), new BookState());
			this.annotationStyle = (BookState)Storage.loadObject(dis.readInt(), new BookState());	
			this.poemStyle = (BookState)Storage.loadObject(dis.readInt(), new BookState());
		} catch (java.lang.Exception e) {
			throw rethrow(e);
		}
		this.initSections();
		// These fields line up only if the record held exactly four style keys.
		this.createdTime = dis.readLong();	
		this.modifiedTime = dis.readLong();
		this.posX = dis.readDouble();
		this.posY = dis.readDouble();
		this.columnCount = dis.readInt();
		this.rowCount = dis.readInt();
		this.nickname = dis.readUTF();
		this.bio = dis.readUTF();
		dis.close();
	}
	
	private long createdTime;
	
	public boolean enabled;
	private double posX;
	private double posY;
	private java.lang.String bio;
	public app.ui.BookState textStyle;
	public app.ui.BookState titleStyle;
	public app.ui.BookState annotationStyle;
	public app.ui.BookState poemStyle;
	private long modifiedTime;
	
	/**
	 * Only the note stored under key 1 is primary; an unsaved note, with key zero or less, never
	 * is.
	 */
	public final boolean isPrimary() {
		return this.getKey() == (1);
	}
	
	public java.lang.String displayName;
	public int backgroundColor;
	public int lightIntensity;
	public int lightDuration;
	public java.lang.String avatarName;
	
	public final javax.microedition.lcdui.Image getAvatar() {
		// After fromBytes this is never null, since readUTF never returns null; only direct
		// assignment can make getAvatar return null.
		if (this.avatarName != null) {
			return UiImages.getImage(this.avatarName);
		}
		return null;
	}
	
	public final java.lang.String getTypeName() {
		return "prof1";
	}
	
	// Rethrows a checked exception without declaring it.
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
		// The cast to T is unchecked, so the original exception object leaves unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
