/*
 * Represents a file or directory in a browsed tree, with case-insensitive ordering that puts
 * directories first and a lookup among child entries.
 */
package app.ui;

import java.util.Vector;

public final class FileEntry implements ItemComparator {
	public String path;
	public String key;
	public boolean directory;
	public Vector children;

	/**
	 * Prefixes 1 for directories and 2 for files before the lowercased path. Directory "Z" becomes
	 * "1z" and file "a.fb2" becomes "2a.fb2", so "1z" sorts first.
	 */
	public final int compare(Object o) {
		FileEntry e = (FileEntry) o;
		// directories sort before files
		String name1 = (new StringBuffer(String.valueOf(directory ? "1" : "2")))
				.append(path).toString().toLowerCase();
		String name2 = (new StringBuffer(String.valueOf(e.directory ? "1" : "2")))
				.append(e.path).toString().toLowerCase();
		return name1.toLowerCase().compareTo(name2.toLowerCase());
	}

	/**
	 * Checks only the lowercased ending, with no dot required; a null path gives false.
	 */
	public final boolean isFb2() {
		if (path != null)
			return path.toLowerCase().endsWith("fb2");
		else
			return false;
	}

	public final boolean isGz() {
		if (path != null)
			return path.toLowerCase().endsWith("gz");
		else
			return false;
	}

	public final boolean isZip() {
		if (path != null)
			return path.toLowerCase().endsWith("zip");
		else
			return false;
	}

	@Override
	public final boolean equals(Object o) {
		if (o != null && o instanceof FileEntry) {
			FileEntry entry = (FileEntry) o;
			return entry.key.equals(key);
		} else {
			return false;
		}
	}

	public FileEntry() {
		children = new Vector();
	}

	/**
	 * Returns the first child whose path equals name exactly, case included, or null if none
	 * matches.
	 */
	public final FileEntry findChild(String name) {
		for (int i = 0; i < children.size(); i++) {
			FileEntry e;
			if ((e = (FileEntry) children.elementAt(i)).path.equals(name))
				return e;
		}

		return null;
	}
}
