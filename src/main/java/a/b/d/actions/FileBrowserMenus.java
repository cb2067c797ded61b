/*
 * Builds the menus of a file browser: the list of file system roots, the listing of one folder,
 * the menu of one file, and a tree view of a zip archive's entries. Setters configure the
 * extension filter, whether files are shown, the "use this folder" row and its label, and the two
 * handlers; the builders read these settings when they run. Row actions receive this instance and
 * use the static accessors at the end to read the folder handler and cancel flag and to build zip
 * submenus. Library membership is recomputed on each build by comparing entry keys with the
 * sourcePath of every library book.
 */
package a.b.d.actions;

import app.account.BookRecord;
import app.reader3.ZipDirectory;
import app.controller.FileItem;
import app.controller.LibraryManager;
import app.game.view.BookScreen;
import app.ui.FileEntry;
import app.ui.list.Callback;
import app.ui.list.ItemList;
import app.ui.list.LabelItem;
import app.ui.list.TextItemView;
import app.ui2.CommonUtils;
import app.ui2.Index;
import app.ui2.UiImages;
import i18n.Strings;
import java.io.IOException;
import java.util.Vector;

public final class FileBrowserMenus {
	private FolderSelectionListener folderHandler;
	/**
	 * Set only by cancel and read by row actions through isCancelled. Nothing here clears it
	 * again.
	 */
	private boolean cancelled = false;

	/**
	 * When true, folder listings start with a "use this folder" row and a content label.
	 */
	private boolean addItemVisible = false;
	private Vector extensions = new Vector();
	private boolean showFiles = true;
	/**
	 * The label of the "use this folder" row. It can be replaced through setUseThisFolderLabel.
	 */
	private String useThisFolderLabel = Strings.get("useThisFolder");
	/**
	 * Uses the platform's file.separator property, or "/" when it is absent. The separator splits
	 * zip entry names and is appended to directory elements.
	 */
	private String pathSeparator = (System.getProperty("file.separator") != null ? System.getProperty("file.separator") : "/");

	public void cancel() {
		cancelled = true;
	}

	public void setFolderHandler(FolderSelectionListener handler) {
		folderHandler = handler;
	}

	public Vector getExtensions() {
		return extensions;
	}

	public void setExtensions(Vector extensions) {
		this.extensions = extensions;
	}

	public void setShowFiles(boolean showFiles) {
		this.showFiles = showFiles;
	}

	public void setUseThisFolderLabel(String label) {
		this.useThisFolderLabel = label;
	}

	public void setAddItemVisible(boolean visible) {
		this.addItemVisible = visible;
	}

	/**
	 * When null, file rows in folder and zip listings get no listener and no arrow.
	 */
	private FolderSelectionListener fileHandler;

	public FolderSelectionListener getFileHandler() {
		return fileHandler;
	}

	public void setFileHandler(FolderSelectionListener handler) {
		this.fileHandler = handler;
	}

	/**
	 * Returns one sourcePath per library book, in library order. Callers use Vector.contains,
	 * which compares with equals, so only an exact string match marks a file as already in the
	 * library.
	 */
	private static Vector getLibraryFileNames() {
		final Vector pages = LibraryManager.instance.getBooks();
		final Vector ret = new Vector(pages.size());
		for (int i = 0; i < pages.size(); ++i) {
			final BookRecord page = (BookRecord) pages.elementAt(i);
			ret.addElement(page.sourcePath);
		}
		return ret;
	}

	// menu of file system roots
	public ItemList buildFolderMenu(BookScreen display, Callback listener) {
		final ItemList menu = new ItemList(display);
		menu.setTitle(Strings.get("drives"));
		menu.setIcon(UiImages.getImage("folder"));
		menu.setActionListener(listener);

		// Every root row shares this one ShowFolderCommand. Each row wraps it together with its
		// own entry.
		final ShowFolderCommand dispatch = new ShowFolderCommand(this, display, listener);

		final Vector entries = FileItem.listRoots();
		for (int i = 0; i < entries.size(); ++i) {
			final FileEntry entry = (FileEntry) entries.elementAt(i);
			final TextItemView item = new TextItemView();
			item.setTitleText(entry.path);
			item.setIcon(UiImages.getImage("folder"));
			item.setArrowShown(true);
			item.setListener(new DispatchFinalAction(this, display, dispatch, entry));
			menu.addItem(item);
		}

		return menu;
	}

	// build menu for actual folders
	public ItemList buildEntryMenu(final BookScreen display, final Callback listener, final FileEntry parentEntry,
			final String selectMessage) {

		// Fetched once per build, so the plus overlays show the library as it was when this menu
		// was built.
		final Vector books = getLibraryFileNames();

		final ItemList menu = new ItemList(display);
		menu.setActionListener(listener);
		menu.setTitle(selectMessage);
		menu.setIcon(UiImages.getImage("folder"));

		final StringDispatchAction collectPathAction = new StringDispatchAction(
				FileBrowserMenus.this, display, listener, parentEntry, selectMessage);

		try {
			// Both the action row and the label come before the folder's entries.
			if (addItemVisible) {
				final TextItemView addItem = new TextItemView();
				addItem.setTitleText(useThisFolderLabel);
				addItem.setIcon(UiImages.getImage("add"));
				addItem.setListener(new ScrollToggleAction(FileBrowserMenus.this, parentEntry, collectPathAction, display, listener, selectMessage));
				menu.addItem(addItem);

				final LabelItem line = new LabelItem();
				line.setText(Strings.get("folderContent"));
				menu.addItem(line);
			}

			// Lists the folder named by parentEntry.key, limited to the configured extensions.
			final Vector entries = FileItem.listDirectory(parentEntry.key, this.extensions);
			for (int i = 0; i < entries.size(); i++) {
				final FileEntry entry = (FileEntry) entries.elementAt(i);
				final TextItemView item = new TextItemView();

				if (entry.directory) {
					item.setIcon(UiImages.getImage("folder"));
					item.setName(entry.key);
					item.setArrowShown(true);
					// Subfolders open through the shared collectPathAction, which carries this
					// menu's listener and title to the next level.
					item.setListener(new FinalDispatchAction(FileBrowserMenus.this, display, collectPathAction, entry));
				} else {
					// With showFiles off, file entries add no row at all, so only folders are
					// listed.
					if (!showFiles) continue;
					// The first matching test picks the icon. For example, "notes.TXT" matches the
					// case-insensitive txt test before fb2, gz, zip or epub are checked. The epub
					// test uses the path rather than the key.
					if (entry.key.toLowerCase().endsWith("txt")) {
						item.setIcon(UiImages.getImage("txt"));
					} else if (entry.isFb2()) {
						item.setIcon(UiImages.getImage("fb2"));
					} else if (entry.isGz()) {
						item.setIcon(UiImages.getImage("gz"));
					} else if (entry.isZip()) {
						item.setIcon(UiImages.getImage("zip"));
					} else if (entry.path != null && entry.path.toLowerCase().endsWith("epub")) {
						item.setIcon(UiImages.getImage("epub"));
					} else {
						item.setIcon(UiImages.getImage("file"));
					}
					if (books.contains(entry.key)) {
						item.setOverlayIcon(UiImages.getImage("plus"));
					}
					item.setSubtitleText(CommonUtils.getFileExtension(entry.path));
					item.setName(entry.path);

					if (fileHandler != null) {
						item.setArrowShown(true);
						item.setListener(new ShowRefreshAction(FileBrowserMenus.this, entry, collectPathAction));
					}
				}

				// The title is set for folders and files alike, after the branch.
				item.setTitleText(entry.path);
				menu.addItem(item);
			}
		} catch (IOException ex) {
			// return the menu built so far
		}

		return menu;
	}

	// full path as key field
	public ItemList buildFileMenu(BookScreen display, FileEntry entry, Callback listener) {
		// Builds a tree from the flat entry names of the zip and opens its top level. The root
		// holds the zip's own path so buildZipMenu shows it with the zip icon.
		if (ZipDirectory.isZipPath(entry.path)) {
			final String[] parts = ZipDirectory.listEntries(entry.key);
			final FileEntry result = new FileEntry();
			result.path = entry.path;

			for (int i = 0; i < parts.length; i++) {
				final String part = parts[i];
				// Splits a name into elements by the separator. For example, with "/" the entry
				// "a/b.txt" gives ["a", "b.txt"].
				final String[] paths = CommonUtils.splitString(part, pathSeparator);
				FileEntry parent = result;

				String currentPath = "";
				for (int j = 0; j < paths.length; ++j) {
					String path = paths[j];
					if (j >= paths.length - 1) {
						// leaf path element, keep as is
					} else {
						// directory element, ends with the separator
						path += pathSeparator;
					}
					// currentPath collects the elements so far. For "a/b.txt" it is "a/" after the
					// first element and "a/b.txt" after the second.
					currentPath += path;

					// A node that already exists is reused, so "a/b.txt" and "a/c.txt" share one
					// "a/" directory node.
					FileEntry child = parent.findChild(path);
					if (child == null) {
						child = new FileEntry();

						if (j < paths.length - 1) {
							child.directory = true;
						}
						child.path = path;
						// The key names the zip and the full inner path, for example "zipfile:" +
						// zip key + ",a/b.txt".
						child.key = "zipfile:" + entry.key + "," + currentPath;

						parent.children.addElement(child);
					}
					parent = child;
				}
			}

			return buildZipMenu(display, listener, result);
		}

		final LibraryManager manager = LibraryManager.instance;

		final ItemList menu = new ItemList(display);
		menu.setIcon(UiImages.getImage("file"));
		menu.setTitle(entry.path);
		menu.setActionListener(listener);

		final Vector books = getLibraryFileNames();

		// Offers "add to library" only when the key is not already some book's sourcePath.
		if (!books.contains(entry.key)) {
			final TextItemView addToLibraryItem = new TextItemView();
			addToLibraryItem.setTitleText(Strings.get("addToLibrary"));
			addToLibraryItem.setIcon(UiImages.getImage("book"));
			addToLibraryItem.setOverlayIcon(UiImages.getImage("plus"));
			addToLibraryItem.setListener(new SaveAndNotifyAction(entry, manager, listener));
			menu.addItem(addToLibraryItem);
		}

		final TextItemView bookMenuItem = new TextItemView();
		bookMenuItem.setTitleText(Strings.get("preview"));
		bookMenuItem.setIcon(UiImages.getImage("open_book"));
		bookMenuItem.setListener(new LibraryScanAction(this, display, entry, listener));
		menu.addItem(bookMenuItem);

		final TextItemView deleteMenuItem = new TextItemView();
		deleteMenuItem.setTitleText(Strings.get("delete"));
		deleteMenuItem.setIcon(UiImages.getImage("delete"));
		deleteMenuItem.setListener(new DeleteFileMenuCommand(entry, display, listener));
		// The delete row is built but left out for entries inside a zip, whose keys start with
		// "zipfile:".
		if (!entry.key.startsWith("zipfile:")) menu.addItem(deleteMenuItem);

		return menu;
	}

	// lists the children of an entry inside a ZIP file
	private ItemList buildZipMenu(final BookScreen display, final Callback listener, final FileEntry parentEntry) {
		final ItemList menu = new ItemList(display);
		final Vector books = getLibraryFileNames();

		// Only the tree root carries the zip's own path. Inner directory nodes get the folder
		// icon.
		if (ZipDirectory.isZipPath(parentEntry.path)) {
			menu.setIcon(UiImages.getImage("zip"));
		} else {
			menu.setIcon(UiImages.getImage("folder"));
		}
		menu.setTitle(parentEntry.path);
		menu.setActionListener(listener);

		final ChainedDispatchAction dispatch = new ChainedDispatchAction(
				FileBrowserMenus.this, display, listener, parentEntry);

		final Vector entries = parentEntry.children;
		// Sorts the node's children Vector in place, so the tree itself keeps the new order.
		new Index().sort(entries);

		for (int i = 0; i < entries.size(); ++i) {
			final FileEntry entry = (FileEntry) entries.elementAt(i);
			final TextItemView item = new TextItemView();
			item.setTitleText(entry.path);

			if (entry.directory) {
				item.setIcon(UiImages.getImage("folder"));
				item.setArrowShown(true);
				item.setListener(new DispatchAction(FileBrowserMenus.this, display, dispatch, entry));
			} else {
				// Any file with a path that is not fb2, gz or zip gets the txt icon. For example,
				// "readme.md" inside a zip shows as txt, while gz and zip files fall through to
				// the generic icon.
				final boolean txt = entry.path != null && !entry.isFb2() && !entry.isGz() && !entry.isZip();

				if (txt) {
					item.setIcon(UiImages.getImage("txt"));
				} else if (entry.isFb2()) {
					item.setIcon(UiImages.getImage("fb2"));
				} else {
					item.setIcon(UiImages.getImage("file"));
				}
				if (books.contains(entry.key)) {
					item.setOverlayIcon(UiImages.getImage("plus"));
				}
				item.setSubtitleText(CommonUtils.getFileExtension(entry.path));

				if (fileHandler != null) {
					item.setArrowShown(true);
					item.setListener(new ShowAction(FileBrowserMenus.this, entry, dispatch));
				}
			}
			menu.addItem(item);
		}
		return menu;
	}

	/**
	 * Static accessors that let the row actions in this package reach the private handler, the
	 * cancel flag and the zip menu builder of a given instance.
	 */
	static FolderSelectionListener getFolderHandler(FileBrowserMenus factory) {
		return factory.folderHandler;
	}

	static boolean isCancelled(FileBrowserMenus factory) {
		return factory.cancelled;
	}

	static ItemList buildZipMenuFor(FileBrowserMenus factory, BookScreen display, Callback listener, FileEntry parentEntry) {
		return factory.buildZipMenu(display, listener, parentEntry);
	}
}
