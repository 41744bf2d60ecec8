// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.Function;

public interface StreamCodec<B, V> {

	V decode(B buf);

	void encode(B buf, V value);

	default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
		StreamCodec<B, V> inner = this;
		return new StreamCodec<>() {
			@Override
			public O decode(B buf) {
				return to.apply(inner.decode(buf));
			}

			@Override
			public void encode(B buf, O value) {
				inner.encode(buf, from.apply(value));
			}
		};
	}

	@SuppressWarnings("unchecked")
	default <S extends B> StreamCodec<S, V> cast() {
		return (StreamCodec<S, V>) this;
	}
}
