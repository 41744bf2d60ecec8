// Stand-in for Minecraft's FriendlyByteBuf: a growing byte buffer with length-prefixed UTF-8 strings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {

	private byte[] bytes = new byte[64];
	private int writerIndex = 0;
	private int readerIndex = 0;

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeBytes(new byte[] {(byte) ((value & 0x7F) | 0x80)});
			value >>>= 7;
		}
		writeBytes(new byte[] {(byte) value});
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			int b = bytes[checkRead(1)] & 0xFF;
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
		throw new IllegalStateException("VarInt too long");
	}

	/**
	 * No length limit is checked here; Minecraft's writeUtf and readUtf reject strings over a
	 * maximum, 32767 characters by default.
	 */
	public void writeUtf(String text) {
		byte[] utf = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(utf.length);
		writeBytes(utf);
	}

	public String readUtf() {
		int length = readVarInt();
		return new String(bytes, checkRead(length), length, StandardCharsets.UTF_8);
	}

	private void writeBytes(byte[] data) {
		if (writerIndex + data.length > bytes.length) {
			bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + data.length));
		}
		System.arraycopy(data, 0, bytes, writerIndex, data.length);
		writerIndex += data.length;
	}

	/** Index of the next {@code length} bytes to read; they must have been written. */
	private int checkRead(int length) {
		if (length < 0 || readerIndex + length > writerIndex) {
			throw new IndexOutOfBoundsException("Read past the end of the buffer");
		}
		int start = readerIndex;
		readerIndex += length;
		return start;
	}
}
