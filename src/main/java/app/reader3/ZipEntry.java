/*
 * Plain holder for a zip entry's label and four integer positions; it prints as its label.
 */
package app.reader3;

public final class ZipEntry {
  public String label;
  public int offset;
  public int size;
  public int start;
  public int end;

  ZipEntry(String label, int offset, int size, int start, int end) {
    this.label = label;
    this.offset = offset;
    this.size = size;
    this.start = start;
    this.end = end;
  }

  public final String toString() {
    return label;
  }
}
