/*
 * Holds a code, a Filter target and a set of numeric and text fields, and turns them into bytes
 * and back through Data streams. toBytes writes code, two longs, two doubles, two ints and two
 * strings in a fixed order that fromBytes reads in the same order, so both must change together.
 * The Filter target is not part of the bytes.
 */
package app.account;

import app.ui.Filter;
import app.ui.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reference record holding a code and a target Filter, type code "gr1".
 */
public final class Reference extends Persistable {

	private String code;
	private Filter target;
	private long createdAt, updatedAt;
	private double weight,ratio;
	private int count,level;
	private String summary = "",desc = "";

	public final Filter getTarget() {
		return target;
	}

	public final void setTarget(Filter target) {
		this.target = target;
	}

	public final String getCode() {
		return code;
	}
	public final void setCode(String code) {
		this.code = code;
	}
	public final byte[] toBytes() {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(buffer);
			
			// A null code is stored as the empty string, so after a round trip it reads back as ""
			// rather than null.
			outputStream.writeUTF(code==null?"":code);
			outputStream.writeLong(createdAt);
			outputStream.writeLong(updatedAt);
			outputStream.writeDouble(weight);
			outputStream.writeDouble(ratio);
			outputStream.writeInt(count);
			outputStream.writeInt(level);
			outputStream.writeUTF(summary);
			outputStream.writeUTF(desc);
			
			outputStream.flush();
			byte[] opcode = buffer.toByteArray();

			return opcode;
		} catch (Throwable e) {
			// Any failure, including a checked IOException or a string over the writeUTF length
			// limit, passes out unchanged through rethrow.
			throw rethrow(e);
		}
	}

	public final void fromBytes(byte[] opcode) throws IOException {
		ByteArrayInputStream buffer = new ByteArrayInputStream(opcode);
		DataInputStream inputStream = new DataInputStream(buffer);
		
		this.code = inputStream.readUTF();
		this.createdAt = inputStream.readLong();
		this.updatedAt = inputStream.readLong();
		this.weight = inputStream.readDouble();
		this.ratio = inputStream.readDouble();
		this.count= inputStream.readInt();
		this.level= inputStream.readInt();
		this.summary = inputStream.readUTF();
		this.desc = inputStream.readUTF();
	}

	/**
	 * Equality rests on code alone; o must be a Reference, and this side's code must be non-null.
	 */
	public final boolean equals(Object o) {
		if(o==null) return false;
		Reference s=(Reference)o;
		return code.equals(s.code);
	}
	
	public final String getTypeName() {
		return "gr1";
	}

	// 原样抛出异常,无需声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so a checked exception leaves
		// without a throws clause; the return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
