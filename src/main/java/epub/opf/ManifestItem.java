/*
 * One OPF manifest entry; fullPath is the archive plus the OPF folder plus the href.
 */
package epub.opf;

public final class ManifestItem {

	public String id;
	public String href;
	public int size;
	public String fullPath;	
	
}
