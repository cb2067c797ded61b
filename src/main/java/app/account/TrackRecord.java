/*
 * Holds the metadata for one track and converts it to bytes and back through Data streams. toBytes
 * writes eleven strings, five longs, three doubles, nine ints and then ten extension strings.
 * fromBytes reads them in exactly that order, so a field added, removed or moved in one must be
 * matched in the other, or every later field is misread.
 */
package app.account;

import app.ui.Persistable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Track metadata record, type code "eb1".
 */
public final class TrackRecord extends Persistable {

	// 乐曲基本信息
	public String originalTitle = "", annotation = "", keywords = "", publishDate = "", sourceLanguage = "";
	private String comment = "", folder = "";
	public String creator = "", version = "";
	private String lyrics = "", remark = "";
	private long size, // 文件大小
			modified, // 文件最后修改时间
			added, // 文件创建时间
			played, // 最后播放时间
			rating; // 用户通用评分
	private double gain, // 增益
			peak, // 峰值
			bpm; // 每分钟节拍数
	private int trackNumber, // 音轨号
			discNumber, // 所属唱片集
			year, // 乐曲年代
			bitrate, // 编码率
			channels, // 声道数
			sampleRate, // 取样频率
			plays, // 播放次数
			skips, // 跳过次数
			score; // 用户播放评分
	// 乐曲扩展信息
	private String label = "", publisher = "", isrc = "", copyright = "", language = "", mood = "", genreTag = "",
			tempo = "", key = "", notes = "";
	/**
	 * Kept only in memory: neither toBytes nor fromBytes touches these vectors.
	 */
	public Vector translators = new Vector();
	public Vector sequences = new Vector();

	public final byte[] toBytes() {
		try {
			// 首先把所有基础信息,编码为字节数组
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(buffer);

			// Basic strings are null-guarded; comment is written last in this group even though it
			// is declared earlier, and fromBytes follows the write order, not the declaration
			// order.
			outputStream.writeUTF(originalTitle == null ? "" : originalTitle);
			outputStream.writeUTF(annotation == null ? "" : annotation);
			outputStream.writeUTF(keywords == null ? "" : keywords);
			outputStream.writeUTF(publishDate == null ? "" : publishDate);
			outputStream.writeUTF(sourceLanguage == null ? "" : sourceLanguage);
			outputStream.writeUTF(folder == null ? "" : folder);
			outputStream.writeUTF(creator == null ? "" : creator);
			outputStream.writeUTF(version == null ? "" : version);
			outputStream.writeUTF(lyrics == null ? "" : lyrics);
			outputStream.writeUTF(remark == null ? "" : remark);
			outputStream.writeUTF(comment == null ? "" : comment);

			// Each long and double takes 8 bytes and each int 4, so this fixed block is 5*8 + 3*8
			// + 9*4 = 100 bytes between the two string groups.
			outputStream.writeLong(size);
			outputStream.writeLong(modified);
			outputStream.writeLong(added);
			outputStream.writeLong(played);
			outputStream.writeLong(rating);

			outputStream.writeDouble(gain);
			outputStream.writeDouble(peak);
			outputStream.writeDouble(bpm);

			outputStream.writeInt(trackNumber);
			outputStream.writeInt(discNumber);
			outputStream.writeInt(year);
			outputStream.writeInt(bitrate);
			outputStream.writeInt(channels);
			outputStream.writeInt(sampleRate);
			outputStream.writeInt(plays);
			outputStream.writeInt(skips);
			outputStream.writeInt(score);

			// Extension strings have no null guard; they start as "" and only fromBytes assigns
			// them, from readUTF, so they stay non-null.
			outputStream.writeUTF(label);
			outputStream.writeUTF(publisher);
			outputStream.writeUTF(isrc);
			outputStream.writeUTF(copyright);
			outputStream.writeUTF(language);
			outputStream.writeUTF(mood);
			outputStream.writeUTF(genreTag);
			outputStream.writeUTF(tempo);
			outputStream.writeUTF(key);
			outputStream.writeUTF(notes);

			// 字节数组完成
			outputStream.flush();
			byte[] opcode = buffer.toByteArray();
			
			return opcode;
		} catch (Throwable e) {
			// Failures such as a string whose encoded form exceeds 65535 bytes pass out unchanged
			// through rethrow.
			throw rethrow(e);
		}
	}

	/**
	 * Bytes shorter than the full layout make a read throw EOFException partway, leaving the
	 * fields read before it already overwritten.
	 */
	public final void fromBytes(byte[] opcode) throws IOException {
		// 首先把字符按顺序解码,然后组成字符串
		ByteArrayInputStream buffer = new ByteArrayInputStream(opcode);
		DataInputStream inputStream = new DataInputStream(buffer);


		// 基础信息
		originalTitle = inputStream.readUTF();
		annotation = inputStream.readUTF();
		keywords = inputStream.readUTF();
		publishDate = inputStream.readUTF();
		sourceLanguage = inputStream.readUTF();
		folder = inputStream.readUTF();
		creator = inputStream.readUTF();
		version = inputStream.readUTF();
		lyrics = inputStream.readUTF();
		remark = inputStream.readUTF();
		comment = inputStream.readUTF();

		size = inputStream.readLong();
		modified = inputStream.readLong();
		added = inputStream.readLong();
		played = inputStream.readLong();
		rating = inputStream.readLong();

		gain = inputStream.readDouble();
		peak = inputStream.readDouble();
		bpm = inputStream.readDouble();

		trackNumber = inputStream.readInt();
		discNumber = inputStream.readInt();
		year = inputStream.readInt();
		bitrate = inputStream.readInt();
		channels = inputStream.readInt();
		sampleRate = inputStream.readInt();
		plays = inputStream.readInt();
		skips = inputStream.readInt();
		score = inputStream.readInt();

		// 扩展信息
		label = inputStream.readUTF();
		publisher = inputStream.readUTF();
		isrc = inputStream.readUTF();
		copyright = inputStream.readUTF();
		language = inputStream.readUTF();
		mood = inputStream.readUTF();
		genreTag = inputStream.readUTF();
		tempo = inputStream.readUTF();
		key = inputStream.readUTF();
		notes = inputStream.readUTF();
		
		// 释放数据流
		inputStream.close();
	}

	public final String getTypeName() {
		return "eb1";
	}

	// 原样抛出异常,无需声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Unchecked rethrow, as in the other records, so checked exceptions leave toBytes without
		// a throws clause.
		throw (T) thrown;
	}
}
