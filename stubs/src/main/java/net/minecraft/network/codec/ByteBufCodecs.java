// Stand-in for the game.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.function.IntFunction;

public interface ByteBufCodecs
{
	// Plain eight bytes, where the game packs seven bits a byte.
	StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
	
	static <K, V, M extends Map<K, V>> StreamCodec<ByteBuf, M> map(IntFunction<M> factory, StreamCodec<ByteBuf, K> keyCodec, StreamCodec<ByteBuf, V> valueCodec)
	{
		return StreamCodec.of((buffer, map) ->
		{
			// A plain four-byte count, unchecked; the game writes a variable-length count and caps
			// it.
			buffer.writeInt(map.size());
			map.forEach((key, value) ->
			{
				keyCodec.encode(buffer, key);
				valueCodec.encode(buffer, value);
			});
		}, buffer ->
		{
			M map = factory.apply(0);
			for (int size = buffer.readInt(); size > 0; size--)
			{
				map.put(keyCodec.decode(buffer), valueCodec.decode(buffer));
			}
			return map;
		});
	}
}
