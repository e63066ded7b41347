// Stand-in for the game.
package net.minecraft.world.entity;

import io.netty.buffer.*;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.*;

public class Entity implements IAttachmentHolder
{
	private static int nextId;
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	private final int id = nextId++;
	private final UUID uuid = UUID.randomUUID();
	private final Level level;
	public int tickCount;
	public double x;
	
	public Entity(Level level)
	{
		this.level = level;
	}
	
	public Level level()
	{
		return this.level;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public UUID getUUID()
	{
		return this.uuid;
	}
	
	/**
	 * Uses only x, unlike the game, which measures over all three axes.
	 */
	public double distanceToSqr(Entity other)
	{
		return Mth.square(this.x - other.x);
	}
	
	public boolean broadcastToPlayer(ServerPlayer player)
	{
		return true;
	}
	
	public <T> boolean hasData(Supplier<AttachmentType<T>> type)
	{
		return this.attachments.containsKey(type.get());
	}
	
	public <T> T getData(Supplier<AttachmentType<T>> type)
	{
		return (T) this.attachments.computeIfAbsent(type.get(), it -> it.factory.apply(this));
	}
	
	public <T> void setData(Supplier<AttachmentType<T>> type, T value)
	{
		this.attachments.put(type.get(), value);
	}
	
	public <T> void removeData(Supplier<AttachmentType<T>> type)
	{
		this.attachments.remove(type.get());
	}
	
	/**
	 * Reaches only the entity's own player, where the game also syncs to players tracking the
	 * entity.
	 */
	public <T> void syncData(Supplier<AttachmentType<T>> type)
	{
		// The owning client gets what it decodes from the codec's bytes.
		if (this instanceof ServerPlayer player)
		{
			ByteBuf buffer = Unpooled.buffer();
			type.get().codec.encode(buffer, this.getData(type));
			player.connection.send(type.get().codec.decode(buffer));
		}
	}
}
