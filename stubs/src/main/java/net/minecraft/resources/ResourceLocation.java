// Stand-in for the game.
package net.minecraft.resources;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.codec.StreamCodec;

/**
 * No character checks, unlike the game, which rejects invalid namespaces and paths.
 */
public record ResourceLocation(String namespace, String path)
{
	public static final StreamCodec<ByteBuf, ResourceLocation> STREAM_CODEC = StreamCodec.of((buffer, id) ->
	{
		byte[] bytes = id.toString().getBytes(StandardCharsets.UTF_8);
		buffer.writeInt(bytes.length);
		buffer.writeBytes(bytes);
	}, buffer ->
	{
		String[] id = buffer.readCharSequence(buffer.readInt(), StandardCharsets.UTF_8).toString().split(":", 2);
		return new ResourceLocation(id[0], id[1]);
	});
	
	public String toString()
	{
		return this.namespace + ":" + this.path;
	}
}
