/*
 * Persistable record of preferences: the constructor sets defaults, toBytes writes every field to
 * one byte array in a fixed order, and fromBytes reads them back in exactly that order. The
 * sequence of write and read calls is the format, so a field added, removed or moved must change
 * in both methods at the same position, or every later field is read from the wrong bytes. Fields
 * the constructor leaves alone, such as volume, darkMode, the option ints and the time longs,
 * start at zero or false.
 */
package app.ui;

public final class Settings extends app.ui.Persistable {
	
	private boolean showHints;
	public int level;
	private int option8;
	private int contrast;
	private int timeout;
	private int option11;
	public int joystickSync;
	public java.lang.String lastFile;
	private int option6;
	public long tactileDuration;
	private double offsetX;
	private double gamma;
	private double scaleX;
	private double offsetY;
	public int imageScaling;
	public int tactileEnabled;
	private int option10;
	/**
	 * Defaults to 1 and is never zero right after fromBytes; being public, it can still be set to
	 * zero directly.
	 */
	public int stepSize;
	private long lastBackupTime;
	private java.lang.String server;
	public int invertAccelerometer;
	private java.lang.String text11;
	private java.lang.String text19;
	public int animationDelay;
	private long lastCheckTime;
	public java.lang.String recordList;
	public int downloadType;
	private boolean invert;
	public java.lang.String encoding;
	private java.lang.String text26;
	public int mode;
	private boolean compact;
	private boolean darkMode;
	private java.lang.String text17;
	public boolean hyphenation;
	private java.lang.String text9;
	private java.lang.String text2;
	private java.lang.String text23;
	private long createdTime2;
	private java.lang.String text13;
	private java.lang.String text5;
	/**
	 * Defaults to -1 and is saved and loaded as a plain int, so a negative value survives a round
	 * trip unchanged.
	 */
	public int userId;
	public int brightness;
	private double alpha;
	public int menuOrientation;
	private java.lang.String text14;
	public int flags;
	private long modifiedTime2;
	private java.lang.String text10;
	private java.lang.String text24;
	public boolean soundEnabled;
	private double scaleY;
	public java.lang.String downloadFolder;
	private boolean autoSave;
	public java.lang.String locale;
	public int volume;
	private int option9;
	private int sharpness;
	private java.lang.String text8;
	private java.lang.String text25;
	private java.lang.String text12;
	private int option12;
	private java.lang.String text21;
	private java.lang.String text6;
	private java.lang.String text18;
	private java.lang.String text15;
	private java.lang.String text3;
	public int bookOrientation;
	private java.lang.String text22;
	private long lastOpenTime2;
	private java.lang.String text16;
	public int scrollMode;
	private long lastLoginTime2;
	private int option7;
	private java.lang.String text27;
	private long lastSyncTime;
	private java.lang.String text20;
	private long expiryTime2;
	private java.lang.String text7;
	private java.lang.String text;
	private java.lang.String text4;
	private java.lang.String text28;
	
	/**
	 * Every String field gets a non-null value here because DataOutputStream.writeUTF throws
	 * NullPointerException on null, which toBytes would pass on unchecked.
	 */
	public Settings() {
		this.bookOrientation = 0;
		this.brightness = 0;
		this.contrast = 0;
		this.sharpness = 0;
		this.animationDelay = 1;
		this.mode = 0;
		this.level = 0;
		this.tactileDuration = (5L);
		this.recordList = "";
		this.stepSize = (1);
		this.flags = 0;
		this.text = "";
		this.downloadFolder = "";
		this.text2 = "";
		this.text3 = "";
		this.text4 = "";
		this.text5 = "";
		this.text6 = "";
		this.text7 = "";
		this.text8 = "";
		this.text9 = "";
		this.text10 = "";
		this.text11 = "";
		this.text12 = "";
		this.text13 = "";
		this.text14 = "";
		this.text15 = "";
		this.text16 = "";
		this.text17 = "";
		this.text18 = "";
		this.text19 = "";
		this.text20 = "";
		this.text21 = "";
		this.text22 = "";
		this.text23 = "";
		this.text24 = "";
		this.text25 = "";
		this.text26 = "";
		this.text27 = "";
		this.text28 = "";
		// The only default taken from outside this class; toBytes writes it as is, so it must not
		// be null.
		this.locale = i18n.Strings.getDefaultLocale();
		this.encoding = "utf-8";
		this.scrollMode = (2);
		this.autoSave = true;
		this.imageScaling = (1);
		this.soundEnabled = true;
		this.userId = (-1);
		this.lastFile = "";
		this.showHints = true;
		this.timeout = (0);
		this.server = "";
	}
	
	/**
	 * The fixed part is 7 booleans of 1 byte, 26 ints of 4, 9 longs of 8 and 6 doubles of 8, so 7
	 * + 104 + 72 + 48 = 231 bytes, plus a 2-byte length prefix for each of 34 strings, 68 bytes.
	 * With defaults, encoding "utf-8" at 5 bytes and all other strings empty, the array is 304
	 * bytes plus the encoded length of locale.
	 */
	public final byte[] toBytes() {
		try {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
			// writeUTF rejects a string whose modified UTF-8 form exceeds 65535 bytes with
			// UTFDataFormatException, which the catch below rethrows unchecked; this holds for
			// every string written here.
			dos.writeUTF(this.locale);
			dos.writeUTF(this.encoding);		
			dos.writeInt(this.scrollMode);
			dos.writeBoolean(this.autoSave);
			dos.writeInt(this.imageScaling);
			dos.writeBoolean(this.soundEnabled);
			dos.writeInt(this.volume);
			dos.writeInt(this.userId);
			dos.writeUTF(this.lastFile);
			dos.writeBoolean(this.showHints);
			dos.writeBoolean(this.darkMode);
			dos.writeBoolean(this.hyphenation);
			dos.writeBoolean(this.invert);
			dos.writeBoolean(this.compact);
			dos.writeInt(this.timeout);
			dos.writeUTF(this.server);
			dos.writeLong(this.tactileDuration);
			dos.writeInt(this.stepSize);
			dos.writeLong(this.lastSyncTime);
			dos.writeLong(this.lastBackupTime);
			dos.writeLong(this.lastLoginTime2);
			dos.writeLong(this.lastOpenTime2);
			dos.writeLong(this.createdTime2);
			dos.writeLong(this.modifiedTime2);
			dos.writeLong(this.expiryTime2);
			dos.writeLong(this.lastCheckTime);
			dos.writeDouble(this.scaleX);
			dos.writeDouble(this.scaleY);
			dos.writeDouble(this.offsetX);
			dos.writeDouble(this.offsetY);
			dos.writeDouble(this.gamma);
			dos.writeDouble(this.alpha);
			dos.writeInt(this.bookOrientation);
			dos.writeInt(this.brightness);
			dos.writeInt(this.contrast);
			dos.writeInt(this.sharpness);
			dos.writeInt(this.animationDelay);
			dos.writeInt(this.mode);
			dos.writeInt(this.level);
			dos.writeInt(this.flags);
			dos.writeInt(this.menuOrientation);
			dos.writeInt(this.tactileEnabled);
			dos.writeInt(this.joystickSync);
			dos.writeInt(this.invertAccelerometer);
			dos.writeInt(this.downloadType);
			dos.writeInt(this.option6);
			dos.writeInt(this.option7);
			dos.writeInt(this.option8);
			dos.writeInt(this.option9);
			dos.writeInt(this.option10);
			dos.writeInt(this.option11);
			dos.writeInt(this.option12);
			dos.writeUTF(this.recordList);
			dos.writeUTF(this.text);
			dos.writeUTF(this.downloadFolder);
			dos.writeUTF(this.text2);
			dos.writeUTF(this.text3);
			dos.writeUTF(this.text4);
			dos.writeUTF(this.text5);
			dos.writeUTF(this.text6);
			dos.writeUTF(this.text7);
			dos.writeUTF(this.text8);
			dos.writeUTF(this.text9);
			dos.writeUTF(this.text10);
			dos.writeUTF(this.text11);
			dos.writeUTF(this.text12);
			dos.writeUTF(this.text13);
			dos.writeUTF(this.text14);
			dos.writeUTF(this.text15);
			dos.writeUTF(this.text16);
			dos.writeUTF(this.text17);
			dos.writeUTF(this.text18);
			dos.writeUTF(this.text19);
			dos.writeUTF(this.text20);
			dos.writeUTF(this.text21);
			dos.writeUTF(this.text22);
			dos.writeUTF(this.text23);
			dos.writeUTF(this.text24);
			dos.writeUTF(this.text25);
			dos.writeUTF(this.text26);
			dos.writeUTF(this.text27);
			dos.writeUTF(this.text28);
			// Flushing before toByteArray makes sure every write has reached the byte array.
			dos.flush();
			return bos.toByteArray();
		} catch (java.lang.Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * If the array ends early, a read throws EOFException partway, so fields read before that
	 * point keep their new values and the rest keep their old ones; bytes left after text28 are
	 * ignored.
	 */
	public final void fromBytes(byte[] b)
		throws java.io.IOException {
		java.io.ByteArrayInputStream bis = 
			new java.io.ByteArrayInputStream(b);
		java.io.DataInputStream dis = new java.io.DataInputStream(bis);
		// readUTF never yields null, so every String field is non-null after a successful load.
		this.locale = dis.readUTF();
		this.encoding = dis.readUTF();
		this.scrollMode = (dis.readInt());
		this.autoSave = dis.readBoolean();
		this.imageScaling = (dis.readInt());
		this.soundEnabled = dis.readBoolean();
		this.volume = dis.readInt();
		this.userId = dis.readInt();
		this.lastFile = dis.readUTF();
		this.showHints = dis.readBoolean();
		this.darkMode = dis.readBoolean();
		this.hyphenation = dis.readBoolean();
		this.invert = dis.readBoolean();
		this.compact = dis.readBoolean();
		this.timeout = (dis.readInt());
		this.server = dis.readUTF();
		this.tactileDuration = dis.readLong();
		// A stored step of zero falls back to one.
		int step = dis.readInt();
		this.stepSize = (step == 0) ?
				(1) : step;		
		// These eight longs must follow the same order as in toBytes; two swapped reads of the
		// same type would exchange values with no error, since every read still succeeds.
		this.lastSyncTime = dis.readLong();
		this.lastBackupTime = dis.readLong();
		this.lastLoginTime2 = dis.readLong();
		this.lastOpenTime2 = dis.readLong();
		this.createdTime2 = dis.readLong();
		this.modifiedTime2 = dis.readLong();
		this.expiryTime2 = dis.readLong();
		this.lastCheckTime = dis.readLong();
		this.scaleX = dis.readDouble();
		this.scaleY = dis.readDouble();
		this.offsetX = dis.readDouble();
		this.offsetY = dis.readDouble();
		this.gamma = dis.readDouble();
		this.alpha = dis.readDouble();
		this.bookOrientation = (dis.readInt());
		this.brightness = (dis.readInt());
		this.contrast = (dis.readInt());
		this.sharpness = (dis.readInt());
		this.animationDelay = (dis.readInt());
		this.mode = (dis.readInt());
		this.level = (dis.readInt());
		this.flags = (dis.readInt());
		// option1 to option12, then theme and text to text28, must keep the same order in both
		// methods.
		this.menuOrientation = dis.readInt();
		this.tactileEnabled = dis.readInt();
		this.joystickSync = dis.readInt();
		this.invertAccelerometer = dis.readInt();
		this.downloadType = dis.readInt();
		this.option6 = dis.readInt();
		this.option7 = dis.readInt();
		this.option8 = dis.readInt();
		this.option9 = dis.readInt();
		this.option10 = dis.readInt();
		this.option11 = dis.readInt();
		this.option12 = dis.readInt();
		this.recordList = dis.readUTF();
		this.text = dis.readUTF();
		this.downloadFolder = dis.readUTF();
		this.text2 = dis.readUTF();
		this.text3 = dis.readUTF();
		this.text4 = dis.readUTF();
		this.text5 = dis.readUTF();
		this.text6 = dis.readUTF();
		this.text7 = dis.readUTF();
		this.text8 = dis.readUTF();
		this.text9 = dis.readUTF();
		this.text10 = dis.readUTF();
		this.text11 = dis.readUTF();
		this.text12 = dis.readUTF();
		this.text13 = dis.readUTF();
		this.text14 = dis.readUTF();
		this.text15 = dis.readUTF();
		this.text16 = dis.readUTF();
		this.text17 = dis.readUTF();
		this.text18 = dis.readUTF();
		this.text19 = dis.readUTF();
		this.text20 = dis.readUTF();
		this.text21 = dis.readUTF();
		this.text22 = dis.readUTF();
		this.text23 = dis.readUTF();
		this.text24 = dis.readUTF();
		this.text25 = dis.readUTF();
		this.text26 = dis.readUTF();
		this.text27 = dis.readUTF();
		this.text28 = dis.readUTF();
		dis.close();
	}
	
	/**
	 * Fixed type string, differing from the ones Note and Annotation return.
	 */
	public final java.lang.String getTypeName() {
		return "set1";
	}
	
	// Rethrows a checked exception without declaring it.
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable thrown) throws T {
		// The generic cast is erased, so the Throwable is thrown as is while the compiler treats
		// the call as throwing nothing checked.
		throw (T) thrown;
	}

}
