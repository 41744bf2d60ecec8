// Stand-in for Minecraft's FriendlyByteBuf: a growing byte buffer with length-prefixed UTF-8 strings.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {

	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private int readerIndex = 0;

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			written.write((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		written.write(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			int b = readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IllegalStateException("VarInt too long");
	}

	public void writeUtf(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		written.writeBytes(bytes);
	}

	public String readUtf() {
		int length = readVarInt();
		byte[] all = written.toByteArray();
		if (readerIndex + length > all.length) throw new IndexOutOfBoundsException("String past the end of the buffer");
		String text = new String(all, readerIndex, length, StandardCharsets.UTF_8);
		readerIndex += length;
		return text;
	}

	private int readByte() {
		byte[] all = written.toByteArray();
		if (readerIndex >= all.length) throw new IndexOutOfBoundsException("Read past the end of the buffer");
		return all[readerIndex++] & 0xFF;
	}
}
