/*
 * Holds a library book's metadata and reading settings, plus links to its authors, genres, cover
 * and annotation record, and turns them into a byte array and back for Storage. toBytes writes a
 * fixed sequence of fields, and fromBytes must read them back in the same order. The cover and
 * annotation appear in that stream only as integer keys; getCover and getAnnotations load them
 * from Storage later, on demand. Authors and genres are linked both ways, so adding one also
 * registers this record with that author or genre node. A BookItemView listener, if set, hears
 * about subtitle, position, mode and display-name changes, and the remaining methods derive search
 * keys, an HTML description and file-type checks from sourcePath.
 */
package app.account;

import app.controller.LibraryManager;
import app.controller.Storage;
import app.ui.list.BookItemView;
import app.ui.Annotation;
import app.ui.Persistable;
import app.ui.TreeNode;
import app.ui2.CommonUtils;
import i18n.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class BookRecord extends Persistable{
	
	public String title =  "";
	public String language =  "";
	/**
	 * Holds the Account objects returned by LibraryManager.findAuthor; toBytes persists them only
	 * as their keys.
	 */
	private Vector authors =  new Vector();
	/**
	 * Holds TreeNode genre groups; toBytes persists them by their getId() string, and fromBytes
	 * looks them up again through findGenreGroup.
	 */
	private Vector genres =  new Vector();
	/**
	 * The only receiver of change notices: setPosition sends 1, while setSubtitle, setMode and
	 * setDisplayName send 2. toBytes does not write it.
	 */
	private BookItemView listener;
	/**
	 * toBytes does not write it; getSearchKeys uses it only when mode is 2.
	 */
	private String subtitle;
	public int downloads;
	public double rate;
	public int globalId;
	public int comments;
	/**
	 * toBytes does not write it, and setMode resets it to 0.
	 */
	private int position;
	public String sourcePath= "";
	/**
	 * toBytes stores this as an int, so only the low 32 bits survive a round trip: 5,000,000,000
	 * comes back as 705,032,704.
	 */
	public long size;
	public long addedDate;
	private int sequenceNumber;
	private String encoding = "";
	/**
	 * Cached cover; it stays null until set directly or loaded from coverId by getCover.
	 */
	private Annotation cover;
	/**
	 * Cover key read by fromBytes. toBytes writes -1 when there is no cover, and only values above
	 * zero make getCover load one.
	 */
	private int coverId;
	private  TrackRecord annotations;
	/**
	 * Annotation key read by fromBytes; getAnnotations loads from Storage only when this is above
	 * zero.
	 */
	private int annotationId;
	private long lastOpened;
	private long lastRead;
	public long textStart;
	public long textEnd;
	
	private long pageCount;
	private long wordCount;
	private long charCount;
	private long paragraphCount;
	private long imageCount;
	private long tableCount;
	private long linkCount;
	private long footnoteCount;
	
	private double  scale;
	private double  ratio;
	private double widthRatio;
	private double heightRatio;
	private double marginTop;
	private double marginLeft;
	
	private int fontSize;
	private int lineSpacing;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;
	private int columns;
	private int columnGap;
	private int pageWidth;
	private int pageHeight;
	private int dpi;
	private int zoom;
	private int theme;
	private int brightness;
	private int contrast;
	private int saturation;
	private int sharpness;
	private int gamma;
	private int threshold;
	private int tint;
	
	private String authorSort =  "";
	private String titleSort =  "";
	private String publisher =  "";
	private String isbn =  "";
	private String series =  "";
	private String seriesNumber =  "";
	private String translator =  "";
	private String illustrator =  "";
	private String editor =  "";
	private String copyright =  "";
	private String rights =  "";
	private String tags =  "";
	private String subject =  "";
	private String description =  "";
	private String keywords =  "";
	private String identifier =  "";
	private String format =  "";
	private String source =  "";
	private String relation =  "";
	private String coverage =  "";
	private String rightsHolder =  "";
	private String publisherUrl =  "";
	private String publisherCity =  "";
	private String printRun =  "";
	private String translatorUrl =  "";
	private String extraField1 =  "";
	private String extraField2 =  "";
	private String extraField3 =  "";
	private String extraField4 =  "";
	private String extraField5 =  "";
	
	public String url = "";
	/**
	 * Starts at 1; getSearchKeys adds displayName only for mode 0 and subtitle only for mode 2.
	 */
	private int mode = 1;
	
	/**
	 * toBytes does not write it; only setDisplayName sets it.
	 */
	private String displayName;
	/**
	 * Cached result of the existence check in isAvailable; null means the check has not run yet or
	 * its last attempt threw.
	 */
	private Boolean fileAvailable;


	public final void setSubtitle(String aSubtitle) {
		this.subtitle = aSubtitle;
		if (listener != null) {
			listener.onStateChanged(2);
		}
	}

	public final int getPosition() {
		return this.position;
	}

	public final void setPosition(int aLine) {
		this.position = aLine;
		if (listener != null) {
			listener.onStateChanged(1);
		}
	}

	public final void setListener(BookItemView aListener) {
		this.listener = aListener;
	
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Changing the mode also resets position to 0 before the listener receives code 2.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		position = 0;
		if (listener != null) {
			listener.onStateChanged(2);
		}
	}

	
	public final void setDisplayName(String filePath) {
		this.displayName = filePath;
		if (listener != null) {
			listener.onStateChanged(2);
		}
	}

	public final String getEncoding() {
		return encoding;
	}

	public final void setEncoding(String name) {
		this.encoding = name;
	}

	public final void setCover(Annotation aCover) {
		this.cover = aCover;
	}

	/**
	 * Serializes in a fixed order with no version marker, and fromBytes reads the same sequence.
	 * Any field that is added, removed or moved must change in both methods, or every field after
	 * it is misread. writeUTF throws for a string whose encoding exceeds 65535 bytes; that error
	 * and any other leave through rethrow unchecked.
	 */
	public final byte[] toBytes() {
		try {
			// The annotation and cover records go to Storage.saveObject when their isEmpty()
			// reports true, and this happens before their keys are read into the stream below.
			if(annotations != null && annotations.isEmpty()){
				Storage.saveObject(annotations);
			}
			if(cover != null && cover.isEmpty()){
				Storage.saveObject(cover);
			}
			ByteArrayOutputStream bs =  new ByteArrayOutputStream();
			DataOutputStream ds =  new DataOutputStream(bs);

			ds.writeUTF(title);
			ds.writeUTF(sourcePath);
			// getCover() may first load the cover from coverId; a missing cover is written as -1.
			ds.writeInt(getCover() ==  null ?  -1 : getCover().getKey());
			ds.writeLong(addedDate);
			
			// Authors are stored as a count followed by each Account key; genres follow as a count
			// and each node id.
			ds.writeInt(authors.size());
		    for(int i = 0; i < authors.size(); i++){
				ds.writeInt(((Account)authors.elementAt(i)).getKey());
			}
			
			ds.writeInt(genres.size());
			for(int i = 0; i < genres.size(); i++){
				String name = ((TreeNode)genres.elementAt(i)).getId();
				ds.writeUTF(name);
			}
			
			
			ds.writeInt(sequenceNumber);
			ds.writeUTF(language);
			ds.writeUTF(encoding);
			
			// getAnnotations() creates a fresh TrackRecord when none is cached or loadable, so the
			// key written here comes from that object.
			ds.writeInt(getAnnotations() == null ? -1 : getAnnotations().getKey());
			ds.writeUTF(url);
			
			ds.writeInt(mode);
			// Narrowing cast; see the size field for what is lost.
			ds.writeInt((int)size);
			ds.writeInt(downloads);
			ds.writeDouble(rate);
			ds.writeInt(globalId);
			ds.writeInt(comments);
			
			ds.writeLong(lastOpened);
			ds.writeLong(lastRead);
			ds.writeLong(textStart);
			ds.writeLong(textEnd);
			
			ds.writeLong(pageCount);
			ds.writeLong(wordCount);
			ds.writeLong(charCount);
			ds.writeLong(paragraphCount);	
			ds.writeLong(imageCount);	
			ds.writeLong(tableCount);	
			ds.writeLong(linkCount);	
			ds.writeLong(footnoteCount);	
			
			ds.writeDouble(scale);
			ds.writeDouble(ratio);
			ds.writeDouble(widthRatio);
			ds.writeDouble(heightRatio);
			ds.writeDouble(marginTop);
			ds.writeDouble(marginLeft);
			
			ds.writeInt(fontSize);
			ds.writeInt(lineSpacing);
			ds.writeInt(leftMargin);
			ds.writeInt(rightMargin);
			ds.writeInt(topMargin);
			ds.writeInt(bottomMargin);
			ds.writeInt(columns);
			ds.writeInt(columnGap);
			ds.writeInt(pageWidth);
			ds.writeInt(pageHeight);
			ds.writeInt(dpi);
			ds.writeInt(zoom);
			ds.writeInt(theme);
			ds.writeInt(brightness);
			ds.writeInt(contrast);
			ds.writeInt(saturation);
			ds.writeInt(sharpness);
			ds.writeInt(gamma);
			ds.writeInt(threshold);
			ds.writeInt(tint);
				
			ds.writeUTF(authorSort);
			ds.writeUTF(titleSort);
			ds.writeUTF(publisher);
			ds.writeUTF(isbn);
			ds.writeUTF(series);
			ds.writeUTF(seriesNumber);
			ds.writeUTF(translator);
			ds.writeUTF(illustrator);
			ds.writeUTF(editor);
			ds.writeUTF(copyright);
			ds.writeUTF(rights);
			ds.writeUTF(tags);
			ds.writeUTF(subject);
			ds.writeUTF(description);
			ds.writeUTF(keywords);
			ds.writeUTF(identifier);
			ds.writeUTF(format);
			ds.writeUTF(source);
			ds.writeUTF(relation);
			ds.writeUTF(coverage);
			ds.writeUTF(rightsHolder);
			ds.writeUTF(publisherUrl);
			ds.writeUTF(publisherCity);
			ds.writeUTF(printRun);
			ds.writeUTF(translatorUrl);
			ds.writeUTF(extraField1);
			ds.writeUTF(extraField2);
			ds.writeUTF(extraField3);
			ds.writeUTF(extraField4);
			ds.writeUTF(extraField5);
			
			
			ds.flush();
			return bs.toByteArray();
		} catch (Throwable t) {
			// rethrow never returns; the throw keyword only lets this method compile without a
			// return value.
			throw rethrow(t);
		}
	}

	/**
	 * Reads the exact sequence that toBytes writes. Authors and genres are resolved through
	 * LibraryManager.instance right away, while the cover and annotation stay as ids until
	 * getCover or getAnnotations loads them. A truncated array raises EOFException partway
	 * through, after earlier fields have already been overwritten.
	 */
	public final void fromBytes(final byte[] data) throws IOException {
		
		
		final LibraryManager lib = LibraryManager.instance;
		
		ByteArrayInputStream bs =  new ByteArrayInputStream(data);
		DataInputStream ds =  new DataInputStream(bs);					
				
		title = ds.readUTF();
		sourcePath = ds.readUTF();
		coverId = ds.readInt();
		addedDate = ds.readLong();
		
		
		int authorsCount = ds.readInt();
		// Each id goes through findAuthorById, and addAuthor ignores a null result or an author
		// already listed, so an unknown id is dropped silently. Nothing clears the list first, so
		// calling this on a record that already has authors adds to them.
		for(int i = 0; i < authorsCount; i++){
			addAuthor(lib.findAuthorById(ds.readInt()));
		}	
		
		int genresCount = ds.readInt();
		for(int i = 0; i < genresCount; i++){
			// Genres follow the same rule: a name that findGenreGroup cannot resolve (null) is
			// skipped, as is one already linked.
			TreeNode genre = lib.findGenreGroup(ds.readUTF());
			addGenre(genre);
		}
		
		
		sequenceNumber = ds.readInt();
		language = ds.readUTF();
		encoding = ds.readUTF();
		
		annotationId = ds.readInt();
		
		url=ds.readUTF();
		
		mode=ds.readInt();
		// Widens back to long the 32-bit value that toBytes wrote.
		size=ds.readInt();
		downloads=ds.readInt();
		rate=ds.readDouble();
		globalId = ds.readInt();
		comments = ds.readInt();
		
		lastOpened=ds.readLong();
		lastRead=ds.readLong();
		textStart=ds.readLong();
		textEnd=ds.readLong();
		pageCount = ds.readLong();

		wordCount = ds.readLong();
		charCount = ds.readLong();
		paragraphCount = ds.readLong();
		imageCount = ds.readLong();
		tableCount = ds.readLong();
		linkCount = ds.readLong();
		footnoteCount = ds.readLong();
		
		scale = ds.readDouble();
		ratio = ds.readDouble();
		widthRatio = ds.readDouble();
		heightRatio = ds.readDouble();
		marginTop = ds.readDouble();
		marginLeft = ds.readDouble();
		
		fontSize = ds.readInt();
		lineSpacing=ds.readInt();
		leftMargin=ds.readInt();
		rightMargin=ds.readInt();
		topMargin=ds.readInt();
		bottomMargin=ds.readInt();
		columns=ds.readInt();
		columnGap=ds.readInt();
		pageWidth=ds.readInt();
		pageHeight=ds.readInt();
		dpi=ds.readInt();
		zoom=ds.readInt();
		theme=ds.readInt();
		brightness=ds.readInt();
		contrast=ds.readInt();
		saturation=ds.readInt();
		sharpness=ds.readInt();
		gamma=ds.readInt();
		threshold=ds.readInt();
		tint=ds.readInt();
		
		authorSort = ds.readUTF();
		titleSort = ds.readUTF();
		publisher = ds.readUTF();
		isbn = ds.readUTF();
		series = ds.readUTF();
		seriesNumber = ds.readUTF();
		translator = ds.readUTF();
		illustrator = ds.readUTF();
		editor = ds.readUTF();
		copyright = ds.readUTF();
		rights = ds.readUTF();
		tags = ds.readUTF();
		subject = ds.readUTF();
		description = ds.readUTF();
		keywords = ds.readUTF();
		identifier = ds.readUTF();
		format = ds.readUTF();
		source = ds.readUTF();
		relation = ds.readUTF();
		coverage = ds.readUTF();
		rightsHolder = ds.readUTF();
		publisherUrl = ds.readUTF();
		publisherCity = ds.readUTF();
		printRun = ds.readUTF();
		translatorUrl = ds.readUTF();
		extraField1 = ds.readUTF();
		extraField2 = ds.readUTF();
		extraField3 = ds.readUTF();
		extraField4 = ds.readUTF();
		extraField5 = ds.readUTF();
		
		ds.close();

	}

	/**
	 * Returns the cached cover, or loads it once from Storage when coverId is above zero. A failed
	 * load is swallowed and null is returned, and because cover stays null the load is tried again
	 * on the next call. With coverId 0 or -1 it returns null without touching Storage.
	 */
	public final Annotation getCover() {
		if (cover == null) {
			if (coverId > 0) {
				try {
					cover = (Annotation)Storage.loadObject(coverId, new Annotation());
				} catch (Exception e) {
				
				}
			} else {
				return null;
			}
		}
		return cover;
	}

	
	/**
	 * Never returns null. If this record's isEmpty() is true, annotationId is zero or less, or the
	 * load throws, it creates a fresh TrackRecord, and whatever it gets is cached for later calls.
	 */
	public final TrackRecord getAnnotations() {
		if (annotations == null) {
			if (isEmpty() || annotationId <= 0) {
				annotations = new TrackRecord();
				
			} else {
				try {
					annotations = (TrackRecord)Storage.loadObject(annotationId, new TrackRecord());
				} catch (Exception e) {
					annotations = new TrackRecord();
				}
			}
			
		}
		return annotations;
	}

	/**
	 * Stores the LibraryManager's own Account for the argument rather than the argument itself,
	 * then calls addEntry(this) on it so the author also lists this book. Null and already-present
	 * authors are ignored.
	 */
	public final void addAuthor(final Account author) {
		if (author == null || authors.contains(author)) {
			return;
		}
		final Account libraryAuthor = LibraryManager.instance.findAuthor(author);
		authors.addElement(libraryAuthor);
		libraryAuthor.addEntry(this);
	}
	
	
	/**
	 * Links both ways: the node joins genres and receives this record through addItem. Null and
	 * repeated genres are ignored.
	 */
	public final void addGenre(final TreeNode genre) {
		if (genre == null || genres.contains(genre)) {
			return;
		}

		genres.addElement(genre);
		genre.addItem(this);
	}
	
	/**
	 * Two records are equal only when both sourcePath and url match. hashCode uses sourcePath
	 * alone, which stays consistent because equal records always share it; records with the same
	 * path but different urls are unequal yet hash alike.
	 */
	public final boolean equals(final Object obj) {

		if (obj == null || !(obj instanceof BookRecord)) {
			return false;
		}

		return ((BookRecord)obj).sourcePath.equals(sourcePath) && ((BookRecord)obj).url.equals(url);

	}
	
	public final int hashCode() {

		return sourcePath.hashCode();
	}

	public final Account getAuthor(final int index) {
		return (Account)authors.elementAt(index);
	}
	
	public final int getAuthorCount() {
		return authors.size();
	}

	/**
	 * Builds a comma-separated list of author display names, e.g. two authors give "A, B"; the
	 * result is an empty string when there are none.
	 */
	private String joinAuthors() {
		Account c = null;
		String str = "";
		for (int i = 0; i < authors.size(); i++) {
			c = (Account)authors.elementAt(i);
			str += (i == 0 ? "" : ", ") + c.getDisplayName();
		}
		return str;
	}
	
	/**
	 * Works like joinAuthors, except that genres whose display name is null are skipped.
	 */
	private String joinGenres() {
		TreeNode a = null;
		String str = "";
		for (int i = 0; i < genres.size(); i++) {
			a = (TreeNode)genres.elementAt(i);

			if (a.getDisplayName() != null) {
				str += (i == 0 ? "" : ", ") + a.getDisplayName();
			}
		}
		return str;
	}
	
	/**
	 * True for paths that start with "zipfile" or end in ".gz"; the suffix test ignores case, but
	 * the prefix test does not.
	 */
	public final boolean isZipArchive() {
		if (sourcePath != null) {
			return sourcePath.startsWith("zipfile") || sourcePath.toLowerCase().endsWith(".gz");
		}
		return false;
	}
	
	public final boolean hasUrl() {
		return url != null && !"".equals(url);
	}

	/**
	 * Opens the path from getFilePath read-only and caches whether the file exists. If opening
	 * throws, nothing is cached, false is returned and the check runs again next time; once
	 * cached, the answer is never refreshed.
	 */
	public final boolean isAvailable() {
		if (fileAvailable == null) {
			try {
				 FileConnection fc = (FileConnection)Connector.open(getFilePath(), Connector.READ);
				 fileAvailable = new Boolean(fc.exists());
				 fc.close();
				
			} catch (Exception e) {
			}
		}
		return fileAvailable != null && fileAvailable.booleanValue();
	}

	public final boolean isFb2() {
		if (sourcePath !=  null) {
			return sourcePath.toLowerCase().endsWith(".fb2");
		}
		return false;
	}

	public final boolean isEpub() {
		if (sourcePath != null) {
			return sourcePath.toLowerCase().endsWith(".epub");
		}
		return false;
	}
	
	private String getFilePath() {
		String path = sourcePath;
		if (sourcePath.startsWith("zipfile:")) {
			path = CommonUtils.replaceAll(sourcePath, "zipfile:", "");
			path = path.substring(0, path.indexOf(","));
		}
		return path;
	}
	
	/**
	 * Collects non-empty strings in a fixed order: title, then displayName (mode 0) or subtitle
	 * (mode 2), joined authors, joined genres, formatted size, url, and finally the file path.
	 */
	public final Vector getSearchKeys(){
		Vector keys = new Vector();
		
		if(title!=null && !"".equals(title)){
			keys.addElement(title);
		}
		
		if(mode==0 && displayName!=null){
			keys.addElement(displayName);
		}
		
		if(mode==2 && subtitle!=null){
			keys.addElement(subtitle);
		}
		
		String aAuthors=joinAuthors();
		if(aAuthors!=null && !"".equals(aAuthors)){
			keys.addElement(aAuthors);
		}
		
		String aGenres=joinGenres();
		if(aGenres!=null && !"".equals(aGenres)){
			keys.addElement(aGenres);
		}
		
		if(0!=size){
			keys.addElement(CommonUtils.formatSize(size));
		}
		if(url!=null && !"".equals(url)){
			keys.addElement(url);
		}
		if(sourcePath!=null  && !"".equals(sourcePath)){
			String p = getFilePath();
			if (p.indexOf("file:///") != -1) {
				p = p.substring("file:///".length());
			}
			keys.addElement(p);
		}
		return keys;
	}
	
	/**
	 * Emits one <p><b>Label:</b> value</p> paragraph for each field that has a value, taking
	 * labels from Strings.get. Empty strings and zero or negative numbers are left out. The
	 * annotation fields come from getAnnotations(), whose first call may load the TrackRecord from
	 * Storage.
	 */
	public final String buildDescriptionHtml() {
		StringBuffer sb = new StringBuffer("");
		final String big_hr = "<p><b>";
		final String end_big_hr = ":</b> ";
		final String end_hr = "</p>";
		
		
		if (title != null && !"".equals(title)) {
			sb.append(big_hr).append(Strings.get("title")).append(end_big_hr).append(title).append(end_hr);
		}
		
		String aAuthors=joinAuthors();
		if(aAuthors!=null && !"".equals(aAuthors)){
			sb.append(big_hr).append(Strings.get("allAuthors")).append(end_big_hr).append(aAuthors).append(end_hr);
		}
		
		String aGenres=joinGenres();
		if(aGenres!=null && !"".equals(aGenres)){
			sb.append(big_hr).append(Strings.get("allGenres")).append(end_big_hr).append(aGenres).append(end_hr);
		}
		
		if (size > 0) {
			sb.append(big_hr).append(Strings.get("size")).append(end_big_hr).append(CommonUtils.formatSize(size)).append(end_hr);
		}
		
		if (addedDate > 0) {
			sb.append(big_hr).append(Strings.get("addedDate")).append(end_big_hr).append(CommonUtils.formatDateTime(new Date(addedDate))).append(end_hr);
		}
		
		if(language!=null && !"".equals(language)){
			sb.append(big_hr).append(Strings.get("lang")).append(end_big_hr).append(language).append(end_hr);
		}
		
		
		if(getAnnotations().annotation!=null && !"".equals(getAnnotations().annotation)){
			sb.append(big_hr).append(Strings.get("annotation")).append(end_big_hr).append(getAnnotations().annotation).append(end_hr);
		}
		
		if(getAnnotations().originalTitle!=null && !"".equals(getAnnotations().originalTitle)){
			sb.append(big_hr).append(Strings.get("originalTitle")).append(end_big_hr).append(getAnnotations().originalTitle).append(end_hr);
		}
		
		if(getAnnotations().keywords!=null && !"".equals(getAnnotations().keywords)){
			sb.append(big_hr).append(Strings.get("keywords")).append(end_big_hr).append(getAnnotations().keywords).append(end_hr);
		}
		
		if(getAnnotations().publishDate!=null && !"".equals(getAnnotations().publishDate)){
			sb.append(big_hr).append(Strings.get("publishDate")).append(end_big_hr).append(getAnnotations().publishDate).append(end_hr);
		}
		
		if(getAnnotations().creator!=null && !"".equals(getAnnotations().creator)){
			sb.append(big_hr).append(Strings.get("creator")).append(end_big_hr).append(getAnnotations().creator).append(end_hr);
		}
		
		if(getAnnotations().version!=null && !"".equals(getAnnotations().version)){
			sb.append(big_hr).append(Strings.get("version")).append(end_big_hr).append(getAnnotations().version).append(end_hr);
		}
		
		if (url != null && !"".equals(url)) {
			sb.append(big_hr).append(Strings.get("url")).append(end_big_hr).append(url).append(end_hr);
		}
		if (downloads > 0) {
			sb.append(big_hr).append(Strings.get("downloads")).append(end_big_hr).append(downloads).append(end_hr);
		}
		if (rate > 0) {
			sb.append(big_hr).append(Strings.get("rate")).append(end_big_hr).append(CommonUtils.roundDecimals(rate, 1)).append(end_hr);
		}
		if (comments > 0) {
			sb.append(big_hr).append(Strings.get("comments")).append(end_big_hr).append(comments).append(end_hr);
		}
		
		if (sourcePath != null && !"".equals(sourcePath)) {
			// Shows getFilePath(), so a book inside a zip archive is shown by the archive's path.
			sb.append(big_hr).append(Strings.get("sourcePath")).append(end_big_hr).append(getFilePath()).append(end_hr);
		}
		
		if (encoding != null && !"".equals(encoding)) {
			sb.append(big_hr).append(Strings.get("encoding")).append(end_big_hr).append(encoding).append(end_hr);
		}
		
		if (globalId > 0) {
			sb.append(big_hr).append(Strings.get("globalID")).append(end_big_hr).append(globalId).append(end_hr);
		}

		return sb.toString();	
	}
	
	public final String getTypeName() {
		return "book1";
	}

	// passes a checked exception on without declaring it
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
