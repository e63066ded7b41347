// Stand-in for the mod loader.
package net.neoforged.neoforge.attachment;

import io.netty.buffer.ByteBuf;

import java.util.function.*;

import net.minecraft.network.codec.StreamCodec;

public final class AttachmentType<T>
{
	public final Function<IAttachmentHolder, T> factory;
	public StreamCodec<ByteBuf, T> codec;
	
	private AttachmentType(Function<IAttachmentHolder, T> factory)
	{
		this.factory = factory;
	}
	
	public static <T> AttachmentType<T> builder(Supplier<T> factory)
	{
		return builder(holder -> factory.get());
	}
	
	public static <T> AttachmentType<T> builder(Function<IAttachmentHolder, T> factory)
	{
		return new AttachmentType<>(factory);
	}
	
	public AttachmentType<T> sync(StreamCodec<ByteBuf, T> codec)
	{
		this.codec = codec;
		return this;
	}
	
	/**
	 * Returns this same object, where the game's builder makes a separate AttachmentType.
	 */
	public AttachmentType<T> build()
	{
		return this;
	}
}
