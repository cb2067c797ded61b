package app.account;

import app.ui.ItemComparator;
import app.ui.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Score record ordered by rank, type code "quo1".
 */
public final class Score extends Persistable implements ItemComparator {
	public int rank;
	public String label = "";
	public int count;
	private double startValue, endValue;
	private int width, height;
	private String prefix = "", suffix = "";

	public final byte[] toBytes() {
		try {

			// 把所有基础信息,编码为字节数组
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(buffer);

			// 排序值以字符串形式写入
			outputStream.writeUTF(rank + "");
			outputStream.writeUTF(label);
			outputStream.writeInt(count);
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
		rank = Integer.parseInt(inputStream.readUTF());
		label = inputStream.readUTF();
		count = inputStream.readInt();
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
		int v=((Score)o).rank;
		if (rank>v) {
			return 1;
		}else if (rank<v) {
			return -1;
		}
		return 0;
	}

	// 原样抛出异常,无需声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
