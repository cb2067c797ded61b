/*
 * Opens an EPUB archive, finds the first entry ending in .opf, and reads its metadata, manifest
 * and spine in a single token pass. It then turns the spine idrefs into an ordered list of chapter
 * items and sums their entry sizes. Manifest paths are built by joining the archive name and the
 * OPF folder to each href. The constructor throws OpfException when there is no OPF entry, or when
 * the manifest or spine is empty.
 */
package epub.opf;

import app.reader3.InputSource;
import app.reader3.ZipDirectory;
import app.reader3.ZipEntry;
import app.ui2.CommonUtils;
import app.html.parser.Tokenizer;

import java.util.Vector;

/**
 * Represents epub book.
 */
public final class OpfBook {
	
	public String title;
	public String author;
	public String description;
	public String encoding;
	public String language;
	public ManifestItem coverItem;
	public int totalChapterSize;
	public int archiveSize;	
	private Vector spineIdRefs;
	private Vector manifest;
	private Vector chapters;
	
	public final Vector getManifest() {
		return manifest;
	}
	
	private String coverId;
	
	private static final Object ITEM_TAG = "item";
	private static final Object SPINE_TAG = "spine";
	private static final Object ITEMREF_TAG = "itemref";
	
	public OpfBook(String fileName) throws OpfException {
		// Read archive size.
		InputSource is = InputSource.open(fileName, "iso");
		archiveSize = is.length;		
		encoding = "utf-8";
        
        // List archive entries.
		Vector entries = ZipDirectory.listZipEntries(fileName);

		// Only the first matching entry is used, and the match ignores case.
		String opfEntry = null;
		for (int k = 0; k < entries.size(); ++k) {
			ZipEntry entry = (ZipEntry) entries.elementAt(k);
			if (entry.label.toLowerCase().endsWith(".opf")) {
				opfEntry = entry.label;
				break;
			}
		}
		if (opfEntry == null) {
			throw new OpfException("No opf file in archive.");
		}
		
		// For OEBPS/content.opf the path is "OEBPS/", to which hrefs are appended; an OPF at the
		// archive root gives an empty path.
		String path = "";
		if (opfEntry.lastIndexOf('/') != -1) {
			path = opfEntry.substring(0, opfEntry.lastIndexOf('/') + 1);
		} else if (opfEntry.lastIndexOf('\\') != -1) {
			path = opfEntry.substring(0, opfEntry.lastIndexOf('\\') + 1);
		}

		// The tokenizer opens an archive entry through this "zipfile:archive,entry" form, which
		// fullPath uses as well.
		String opfName = "zipfile:" + fileName + "," + opfEntry;
	

		Tokenizer tkz = new Tokenizer(opfName);
		
		int tok = tkz.nextToken();
		
		manifest = new Vector();
		spineIdRefs = new Vector();

		while (tok != Tokenizer.END) {

			if (tok == Tokenizer.START
					&& tkz.readTag().getName().equals("metadata")) {
				
				
				// Scans up to the closing metadata tag or the end of input; several of the checks
				// below consume a text token after their start tag.
				while(tok != Tokenizer.END && !(tok == Tokenizer.END_TAG
						&& tkz.readTag().getName().equals("metadata"))){
				
				if(tok == Tokenizer.START && tkz.readTag().getName().equals("dc:title")) {
						tkz.nextToken();
						title = tkz.readText().trim();					
				}
				
				if(tok == Tokenizer.START && tkz.readTag().getName().equals("dc:creator")) {
					tkz.nextToken();
					author = tkz.readText().trim();
			       
			    }     
				
				if(tok == Tokenizer.START && tkz.readTag().getName().equals("dc:identifier")) {
					tkz.nextToken();
					tkz.readText();
		        }           


				
				
				if(tok == Tokenizer.START && tkz.readTag().getName().equals("dc:language")) {
					tkz.nextToken();
					language = tkz.readText().trim();
					
		        }           
				
				
				if(tok == Tokenizer.START && tkz.readTag().getName().equals("dc:description")) {
					tkz.nextToken();
					description = tkz.readText().trim();
		        }
				
				// A charset that cannot be resolved falls back to utf-8.
				if(tok == Tokenizer.START && tkz.readTag().getName().equals("output")) {
					try{
						encoding = CommonUtils.detectCharset(tkz.readTag().getAttribute("encoding"));
					}catch(Exception e){
						encoding = "utf-8";
					}
		        }
				
				// The cover is named by id here and is matched to a manifest item later.
				if(tok == Tokenizer.START && tkz.readTag().getName().equals("meta")) {
					String metaName = tkz.readTag().getAttribute("name");
					if(metaName != null){
						if(metaName.equals("cover")){
							coverId = tkz.readTag().getAttribute("content"); 
						}
					}					
		        }
				
								
				tok = tkz.nextToken();
				}
				
			}
			
			if(tok == Tokenizer.START && tkz.readTag().getName().equals("manifest")){
				
				while(tok != Tokenizer.END && !(tok == Tokenizer.END_TAG
						&& tkz.readTag().getName().equals("manifest"))){
				
				if(tok == Tokenizer.START && tkz.readTag().getName().equals(ITEM_TAG)) {
								
					ManifestItem mi = new ManifestItem();
					mi.id = tkz.readTag().getAttribute("id");
					mi.href = tkz.readTag().getAttribute("href");
					tkz.readTag().getAttribute("media-type");
					// For href images/a.png under path OEBPS/, fullPath ends with
					// ",OEBPS/images/a.png".
					mi.fullPath = "zipfile:" + fileName + "," + path + mi.href;
					
					manifest.addElement(mi);
					
					// coverItem is found only when the metadata section comes before the manifest,
					// since coverId is still null until then.
					if(mi.id.equals(coverId)){
						coverItem = mi;						
			        }					
		        }
								
				tok = tkz.nextToken();
				}	
								
			}
				
			if(tok == Tokenizer.START && tkz.readTag().getName().equals(SPINE_TAG)){
				
				while(tok != Tokenizer.END && !(tok == Tokenizer.END_TAG
						&& tkz.readTag().getName().equals(SPINE_TAG))){
				
					if(tok == Tokenizer.START && tkz.readTag().getName().equals(ITEMREF_TAG)) {								
					spineIdRefs.addElement(tkz.readTag().getAttribute("idref"));
		        }
								
				tok = tkz.nextToken();
				}	
			}
			
			// Also steps past the closing tag that ended one of the inner loops.
			tok = tkz.nextToken();			
	
		}
		tkz.closeInput();
		
		if (manifest.size() == 0 || spineIdRefs.size() == 0) {
			throw new OpfException("No chapters specified in opf file.");
		}
		
		chapters =  new Vector();
		
		// Chapters follow spine order; an idref with no matching manifest id is skipped.
		for(int counter=0; counter<spineIdRefs.size(); counter++){
			String currentId = (String)spineIdRefs.elementAt(counter);
			for(int i=0; i<manifest.size(); i++){
				ManifestItem mi = (ManifestItem)manifest.elementAt(i);
				if(mi.id.equals(currentId)){
						resolveChapterSize(mi, entries);
						totalChapterSize += mi.size;
						chapters.addElement(mi);
						break;
					}				
			}
		}		
	}
	
	/**
	 * Takes the size of the first entry whose label contains the href; with no such entry, size
	 * stays 0.
	 */
	private static void resolveChapterSize(ManifestItem mi, Vector entries){		
		for(int k=0; k<entries.size(); ++k){
			ZipEntry entry = (ZipEntry)entries.elementAt(k);
			if(entry.label.indexOf(mi.href) != -1){				
				mi.size = entry.size;
				return;
			}			
		}		
	}
	
	public final Vector getChapters(){
		return chapters;
	}
	
}
