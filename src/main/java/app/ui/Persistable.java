/*
 * Base for byte-serialized objects identified by an integer key, where a key of zero or less means
 * not stored yet.
 */
package app.ui;

import java.io.IOException;

public abstract class Persistable {
	
	private int key;
	
	public final int getKey() {
		return key;
	}
	
	public final void setKey(int id) {
		this.key = (id);
	}
	
	public final boolean isEmpty() {
		return key <= 0;
	}
	
	/**
	 * Equal only when both keys are positive and the same, so unsaved objects equal nothing.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Persistable) {
			Persistable rs = (Persistable)obj;
			return (rs != null) && !rs.isEmpty() && !isEmpty() &&
				(rs.key == key);
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		return key;
	}
	
	public abstract byte[] toBytes();
	
	public abstract void fromBytes(byte[] b)
		throws IOException;
	
	public abstract String getTypeName();

}
