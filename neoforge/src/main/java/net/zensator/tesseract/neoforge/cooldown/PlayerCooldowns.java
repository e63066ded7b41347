/*
 * Tracks named cooldowns per player as absolute start and end ticks, measured against a stored
 * tick rather than the live tick counter. Static helpers work on the player's attachment. Only
 * `add` creates the attachment; the others check `hasData` first and return zero or false when it
 * is absent. Each mutation is followed by `syncData`, or by `removeData` once the map is empty.
 * The instance methods do the map and time math. `tick` advances the stored tick each player tick
 * and drops entries whose end has passed.
 */
package net.zensator.tesseract.neoforge.cooldown;

import com.google.common.collect.Maps;

import io.netty.buffer.ByteBuf;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.zensator.tesseract.neoforge.TesseractAttachments;

public final class PlayerCooldowns
{
	/**
	 * `getData` creates the attachment if missing. Adding an existing key replaces it, so the
	 * cooldown restarts from the current tick.
	 */
	public static void add(Player player, ResourceLocation key, long duration)
	{
		PlayerCooldowns cooldowns = player.getData(TesseractAttachments.COOLDOWNS);
		cooldowns.add(key, duration);
		player.syncData(TesseractAttachments.COOLDOWNS);
	}
	
	/**
	 * Returns true only when the key was present, and syncs or removes the attachment only in that
	 * case.
	 */
	public static boolean remove(Player player, ResourceLocation key)
	{
		if (player.hasData(TesseractAttachments.COOLDOWNS))
		{
			PlayerCooldowns cooldowns = player.getData(TesseractAttachments.COOLDOWNS);
			if (cooldowns.remove(key))
			{
				if (cooldowns.isEmpty())
				{
					player.removeData(TesseractAttachments.COOLDOWNS);
				}
				else
				{
					player.syncData(TesseractAttachments.COOLDOWNS);
				}
				return true;
			}
		}
		return false;
	}
	
	public static boolean isOnCooldown(Player player, ResourceLocation key)
	{
		if (player.hasData(TesseractAttachments.COOLDOWNS))
		{
			PlayerCooldowns cooldowns = player.getData(TesseractAttachments.COOLDOWNS);
			return cooldowns.isOnCooldown(key);
		}
		return false;
	}
	
	public static long getRemainingTicks(Player player, ResourceLocation key)
	{
		if (player.hasData(TesseractAttachments.COOLDOWNS))
		{
			PlayerCooldowns cooldowns = player.getData(TesseractAttachments.COOLDOWNS);
			return cooldowns.getRemainingTicks(key);
		}
		return 0;
	}
	
	/**
	 * Gives the fraction of the cooldown still left, falling from 1 toward 0, or 0 when there is
	 * no attachment or no entry.
	 */
	public static float getPercent(Player player, ResourceLocation key, float partialTick)
	{
		if (player.hasData(TesseractAttachments.COOLDOWNS))
		{
			PlayerCooldowns cooldowns = player.getData(TesseractAttachments.COOLDOWNS);
			return cooldowns.getPercent(key, partialTick);
		}
		return 0.0f;
	}
	
	/**
	 * Decodes into a ConcurrentHashMap so a client copy has the same map type as a server
	 * instance.
	 */
	private static final StreamCodec<ByteBuf, Map<ResourceLocation, CooldownInstance>> DIRECT_STREAM_CODEC =
		ByteBufCodecs.map(ConcurrentHashMap::new, ResourceLocation.STREAM_CODEC, CooldownInstance.STREAM_CODEC);
	/**
	 * Encodes the map and then the stored tick, so a client copy measures remaining time from the
	 * server's tick at sync time.
	 */
	public static final StreamCodec<ByteBuf, PlayerCooldowns> STREAM_CODEC =
		StreamCodec.composite(DIRECT_STREAM_CODEC, it -> it.cooldowns, ByteBufCodecs.VAR_LONG, it -> it.tick, PlayerCooldowns::new);
	
	private final Map<ResourceLocation, CooldownInstance> cooldowns;
	/**
	 * Last server tickCount seen; all remaining-time math is measured against this, not the live tick.
	 */
	private       long                                    tick;
	
	/**
	 * Takes the given map as is without copying it; used by the codec.
	 */
	private PlayerCooldowns(Map<ResourceLocation, CooldownInstance> cooldowns, long tick)
	{
		this.cooldowns = cooldowns;
		this.tick = tick;
	}
	
	/**
	 * Holders that are not entities start at tick 0.
	 */
	public PlayerCooldowns(IAttachmentHolder holder)
	{
		this(Maps.newConcurrentMap(), 0);
		if (holder instanceof Entity entity)
		{
			this.tick = entity.tickCount;
		}
	}
	
	/**
	 * Copies the map into a fresh one so the old and new players don't share entries, and adopts
	 * the new player's tick, moving each entry with it so that its remaining time stays.
	 */
	public PlayerCooldowns(Player player, PlayerCooldowns other)
	{
		this.cooldowns = new ConcurrentHashMap<>(other.cooldowns);
		this.tick = player.tickCount;
		// Example: the old player is at tick 1000 with an entry ending at 1100, and the new player
		// is at 0. The shift is -1000, so the entry ends at 100 and still has 100 ticks left.
		long shift = this.tick - other.tick;
		this.cooldowns.replaceAll((key, cooldown) -> new CooldownInstance(cooldown.startTime() + shift, cooldown.endTime() + shift));
	}
	
	public boolean isEmpty()
	{
		return this.cooldowns.isEmpty();
	}
	
	public void add(ResourceLocation key, long duration)
	{
		// The duration is in ticks from the stored tick. A duration of 0 makes the end equal the
		// start, so the entry reports no remaining time and is dropped on the next tick.
		this.cooldowns.put(key, new CooldownInstance(this.tick, this.tick + duration));
	}
	
	public boolean remove(ResourceLocation key)
	{
		return this.cooldowns.remove(key) != null;
	}
	
	public boolean isOnCooldown(ResourceLocation key)
	{
		return this.getRemainingTicks(key) > 0;
	}
	
	public long getRemainingTicks(ResourceLocation key)
	{
		CooldownInstance cooldown = this.cooldowns.get(key);
		if (cooldown == null)
		{
			return 0;
		}
		// Clamping covers entries that are past their end but not yet removed by `tick`.
		return Math.max(0, cooldown.endTime() - this.tick);
	}
	
	public float getPercent(ResourceLocation key, float partialTick)
	{
		CooldownInstance cooldown = this.cooldowns.get(key);
		if (cooldown == null)
		{
			return 0.0f;
		}
		float duration = cooldown.endTime() - cooldown.startTime();
		float remaining = cooldown.endTime() - (this.tick + partialTick);
		// Example: start 100, end 200, tick 150, partialTick 0.5 gives 49.5 / 100 = 0.495.
		return Mth.clamp(remaining / duration, 0.0f, 1.0f);
	}
	
	/**
	 * Updates the current tick and drops expired cooldowns.
	 *
	 * @return whether any cooldown was removed
	 */
	public boolean tick(Player player)
	{
		// The tick is updated even when empty, so a later add starts from the current time. A client
		// copy counts on from the server's tick it was synced with.
		this.tick = player.level().isClientSide() ? this.tick + 1 : player.tickCount;
		if (this.isEmpty())
		{
			return false;
		}
		boolean changed = false;
		Iterator<Map.Entry<ResourceLocation, CooldownInstance>> iterator = this.cooldowns.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<ResourceLocation, CooldownInstance> entry = iterator.next();
			// The `<=` test removes an entry on the tick equal to its end, the same tick at which
			// `getRemainingTicks` reaches 0.
			if (entry.getValue().endTime() <= this.tick)
			{
				iterator.remove();
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * Both times are absolute ticks on the same timeline as the enclosing `tick` field.
	 */
	private record CooldownInstance(
		long startTime,
		long endTime
	)
	{
		public static final StreamCodec<ByteBuf, CooldownInstance> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_LONG,
			CooldownInstance::startTime,
			ByteBufCodecs.VAR_LONG,
			CooldownInstance::endTime,
			CooldownInstance::new
		);
	}
}
