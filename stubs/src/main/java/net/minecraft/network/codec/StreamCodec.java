// Stand-in for the game.
package net.minecraft.network.codec;

import java.util.function.*;

public interface StreamCodec<B, V>
{
	V decode(B buffer);
	
	void encode(B buffer, V value);
	
	static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder)
	{
		return new StreamCodec<>()
		{
			public V decode(B buffer)
			{
				return decoder.apply(buffer);
			}
			
			public void encode(B buffer, V value)
			{
				encoder.accept(buffer, value);
			}
		};
	}
	
	/**
	 * Only a two-field form; the game has composite overloads for more fields.
	 */
	static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<B, T1> codec1, Function<C, T1> getter1, StreamCodec<B, T2> codec2, Function<C, T2> getter2, BiFunction<T1, T2, C> factory)
	{
		return of((buffer, value) ->
		{
			codec1.encode(buffer, getter1.apply(value));
			codec2.encode(buffer, getter2.apply(value));
		}, buffer -> factory.apply(codec1.decode(buffer), codec2.decode(buffer)));
	}
}
