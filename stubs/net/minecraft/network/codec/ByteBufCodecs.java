// Stand-in for Minecraft's ByteBufCodecs: the UTF-8 string codec.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {

	/**
	 * No length limit, unlike Minecraft's 32767-character cap.
	 */
	public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
		@Override
		public String decode(FriendlyByteBuf buf) {
			return buf.readUtf();
		}

		@Override
		public void encode(FriendlyByteBuf buf, String value) {
			buf.writeUtf(value);
		}
	};

	private ByteBufCodecs() {
	}
}
