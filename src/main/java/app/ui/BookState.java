/*
 * Holds a book's saved reading state and converts it to bytes and back. toBytes writes the path,
 * the TextStyle fields, the Margins fields, then timestamps, doubles, ints and metadata strings,
 * all in one fixed order through a DataOutputStream. fromBytes reads them back in exactly that
 * order into a fresh TextStyle and a fresh Margins. equals and copy look only at the path, style
 * and margins. So states that differ only in position, times or metadata compare equal, and a copy
 * carries none of those fields.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class BookState extends Persistable{
	private String author = "";
	private String series = "";
	private String genre = "";
	private String language = "";
	private String publisher = "";
	private String isbn = "";
	private String encoding = "";
	private String coverPath = "";
	private String tags = "";
	private int fontSize;
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int page;
	private int chapter;
	private int paragraph;
	private int line;
	private int column;
	public String path;
	private long firstOpened;
	private long lastOpened;
	private long bookmarkTime;
	private long lastSaved;
	private long lastSynced;
	private double progress;
	private double scale;
	private double offset;
	private Margins stats;
	private TextStyle style;

	public final Margins getStats() {
		return stats;
	}

	public final TextStyle getStyle() {
		return style;
	}

	public final void setStyle(TextStyle style) {
		this.style = style;
	}

	/**
	 * Stores the given path, style and margins by reference, so the caller's objects stay shared
	 * with this state.
	 */
	public BookState(String path, Margins stats, TextStyle style) {
		this.path = path;
		this.style = style;
		this.stats = stats;
	}

	/**
	 * Builds the byte form in memory. path, style and stats must be set, and every string must be
	 * non-null for writeUTF. Any IOException, such as a string too long for writeUTF, is rethrown
	 * unchecked through sneakyThrow, so callers see it without a throws clause.
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeUTF(path);
			dos.writeUTF(style.getText());
			dos.writeInt(style.getSize());
			dos.writeBoolean(style.isBold());
			dos.writeBoolean(style.isItalic());
			dos.writeBoolean(style.isUnderline());
			dos.writeBoolean(style.isStrikethrough());
			dos.writeInt(style.getScript());
			dos.writeInt(style.getColor());
			dos.writeInt(stats.getAlignment());
			dos.writeInt(stats.getLeftPadding());
			dos.writeInt(stats.getRightPadding());
			dos.writeInt(stats.getIndent());
			dos.writeInt(stats.getLineSpacing());
			dos.writeLong(firstOpened);
			dos.writeLong(lastOpened);
			dos.writeLong(bookmarkTime);
			dos.writeLong(lastSaved);
			dos.writeLong(lastSynced);
			dos.writeDouble(progress);
			dos.writeDouble(scale);
			dos.writeDouble(offset);
			dos.writeInt(page);
			dos.writeInt(chapter);
			dos.writeInt(paragraph);
			dos.writeInt(line);
			dos.writeInt(column);
			dos.writeInt(fontSize);
			dos.writeInt(marginLeft);
			dos.writeInt(marginTop);
			dos.writeInt(marginRight);
			dos.writeUTF(author);
			dos.writeUTF(series);
			dos.writeUTF(genre);
			dos.writeUTF(language);
			dos.writeUTF(publisher);
			dos.writeUTF(isbn);
			dos.writeUTF(encoding);
			dos.writeUTF(coverPath);
			dos.writeUTF(tags);
			dos.flush();
		} catch (IOException exception) {
			// Writing throw here lets the compiler treat this branch as ending, even though
			// sneakyThrow throws by itself.
			throw sneakyThrow(exception);
		}
		return bos.toByteArray();
	}
	
	/**
	 * path, style and stats stay null until fromBytes or copy assigns them, and toBytes, equals
	 * and copy all dereference style and stats.
	 */
	public BookState() {
		
	}
	
	@Override
	public final void fromBytes(byte bytes[]) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);

		path = dis.readUTF();
		style = new TextStyle();
		style.setText(dis.readUTF());
		style.setSize(dis.readInt());
		style.setBold(dis.readBoolean());
		style.setItalic(dis.readBoolean());
		style.setUnderline(dis.readBoolean());
		style.setStrikethrough(dis.readBoolean());
		style.setScript(dis.readInt());
		style.setColor(dis.readInt());
		
		stats = new Margins();
		stats.setAlignment(dis.readInt());
		stats.setLeftPadding(dis.readInt());
		stats.setRightPadding(dis.readInt());
		stats.setIndent(dis.readInt());
		stats.setLineSpacing(dis.readInt());
		firstOpened = dis.readLong();
		lastOpened = dis.readLong();
		bookmarkTime = dis.readLong();
		lastSaved = dis.readLong();
		lastSynced = dis.readLong();
		progress = dis.readDouble();
		scale = dis.readDouble();
		offset = dis.readDouble();
		page = dis.readInt();
		chapter = dis.readInt();
		paragraph = dis.readInt();
		line = dis.readInt();
		column = dis.readInt();
		fontSize = dis.readInt();
		marginLeft = dis.readInt();
		marginTop = dis.readInt();
		marginRight = dis.readInt();
		author = dis.readUTF();
		series = dis.readUTF();
		genre = dis.readUTF();
		language = dis.readUTF();
		publisher = dis.readUTF();
		isbn = dis.readUTF();
		encoding = dis.readUTF();
		coverPath = dis.readUTF();
		tags = dis.readUTF();
		dis.close();
	}

	/**
	 * The style comparison goes through TextStyle.equals, whose rules change depending on whether
	 * the style's text is empty. A path that is null on both sides counts as equal.
	 */
	public final boolean equals(Object state) {
		BookState s = (BookState) state;
		if ((path == null ? s.path == null : path.equals(s.path))
				&& style.equals(s.style) && stats.equals(s.stats))
			return true;
		else
			return false;
	}

	/**
	 * Margins is duplicated through its copy constructor and the style through TextStyle.copy, so
	 * edits to the copy's style or margins don't reach this state. The path string is shared.
	 */
	public final BookState copy() {
		BookState state = new BookState();
		state.path = path;
		state.stats = new Margins(stats);
		state.style = style.copy();
		return state;
	}

	public final String getTypeName() {
		return "bs1";
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the original checked exception is
		// thrown unchanged. The RuntimeException return type exists only so callers can write
		// throw sneakyThrow(...).
		throw (T) thrown;
	}
}
