/*
 * Stores a quote's offset, text, book key and layout values as bytes and orders quotes by
 * ascending offset. toBytes and fromBytes share one field order, with offset kept as a decimal
 * string that fromBytes parses back.
 */
package app.account;

import app.ui.ItemComparator;
import app.ui.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A quote of a book, ordered by its text offset, type code "quo1".
 */
public final class Score extends Persistable implements ItemComparator {
	public int offset;
	public String text = "";
	public int bookKey;
	private double startValue, endValue;
	private int width, height;
	private String prefix = "", suffix = "";

	public final byte[] toBytes() {
		try {

			// 把所有基础信息,编码为字节数组
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(buffer);

			// 排序值以字符串形式写入
			outputStream.writeUTF(offset + "");
			outputStream.writeUTF(text);
			outputStream.writeInt(bookKey);
			outputStream.writeDouble(startValue);
			outputStream.writeDouble(endValue);
			outputStream.writeInt(width);
			outputStream.writeInt(height);
			outputStream.writeUTF(prefix);
			outputStream.writeUTF(suffix);
			outputStream.flush();

			// 字节数组完成
			byte[] opcode = buffer.toByteArray();
			
			return opcode;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public final void fromBytes(byte[] opcode) throws IOException {

		// 首先把字符按顺序解码,然后组成字符串
		ByteArrayInputStream buffer = new ByteArrayInputStream(opcode);
		DataInputStream inputStream = new DataInputStream(buffer);

		// 基础信息
		offset = Integer.parseInt(inputStream.readUTF());
		text = inputStream.readUTF();
		bookKey = inputStream.readInt();
		startValue = inputStream.readDouble();
		endValue = inputStream.readDouble();
		width = inputStream.readInt();
		height = inputStream.readInt();
		prefix = inputStream.readUTF();
		suffix = inputStream.readUTF();

		// 释放数据流
		inputStream.close();
	}

	public final String getTypeName() {
		return "quo1";
	}
	@Override
	public final int compare(Object o) {//升序
		// Compares rather than subtracts, so offsets far apart cannot overflow the result; 5
		// against 9 gives -1. o must be a Score.
		int v=((Score)o).offset;
		if (offset>v) {
			return 1;
		}else if (offset<v) {
			return -1;
		}
		return 0;
	}

	// 原样抛出异常,无需声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The same unchecked rethrow as in Reference, letting checked exceptions leave toBytes
		// without a throws clause.
		throw (T) thrown;
	}

}
