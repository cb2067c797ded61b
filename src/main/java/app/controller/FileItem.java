/*
 * Lists file-system roots and directory contents as FileEntry objects for browsing, ordered by
 * Index.sort. Both listing methods feed filterEntries, which keeps directories plus files matching
 * the given suffixes. It builds each entry's key by appending the name to the base URL.
 */
package app.controller;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import app.ui.FileEntry;
import app.ui2.Index;

public class FileItem {
	public int kind;
	
	public String path;

	public FileItem() {
	}

	public static Vector listRoots() {
		Enumeration e = FileSystemRegistry.listRoots();
		Vector ret = new Vector();
		Vector result = new Vector();
		boolean useDisks = false;
		while (e.hasMoreElements()) {
			String root = (String) e.nextElement();
			// If any root looks like a drive because it contains a colon, only such roots are
			// offered: for "C:/", "E:/" and "root1/" the result is "C:/" and "E:/".
			if (root.indexOf(":") >= 0){
				useDisks = true;
			}
			ret.addElement(root);
		}
		if (useDisks){
			for (int i = 0; i < ret.size(); i++){
				String current = (String) ret.elementAt(i);
				if (current.indexOf(':') >= 0){
					result.addElement(current);
				}
			}
		} else {
			result = ret;
		}
		
		return filterEntries("file:///", result.elements(), null);
	}

	public static Vector listDirectory(String path, Vector suffix) throws IOException
			{
		FileConnection fileConnection = (FileConnection) Connector.open(path,
				Connector.READ);
		try {
			Enumeration en = fileConnection.list();
			return filterEntries(path, en, suffix);
		} finally {
			fileConnection.close();
		}
	}

	private static Vector filterEntries(final String path, final Enumeration en, final Vector suffix) {
		Vector result = new Vector();
		// Directories are always kept. A file is kept if its trimmed, lowercased name ends with
		// one of the suffixes, so suffixes must be given in lowercase: ".fb2" accepts "Book.FB2 ".
		boolean acceptAll = (suffix == null || suffix.size() == 0 || suffix.contains("*"));
		while (en.hasMoreElements()) {
			try {
				String entry = (String) en.nextElement();				
				FileEntry fe = new FileEntry();
				fe.path = entry;
				fe.key = path + entry;
				fe.directory = entry.endsWith("/");
				if (fe.directory || acceptAll) {
					result.addElement(fe);
				} else {
					for (int i = 0; i < suffix.size(); i++){
						String current = (String) suffix.elementAt(i);
						if (fe.path.trim().toLowerCase().endsWith(current)){
							result.addElement(fe);
							break;
						}
					}
				}

			} catch (Exception e) {
			}
		}
		
		Index index = new Index();
		index.sort(result);
		
		return result;
	}

	public FileItem(String path, int kind) {
		this.path = path;
		this.kind = kind;
	}
}
