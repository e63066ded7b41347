/*
 * Serves as the static entry point for per-player entity hiding. Queries read the visibility
 * attachment and treat entities without it as visible to everyone. Setters create the attachment
 * through `getData`, update it, and then push any real change to the entity's chunk-map tracker so
 * clients start or stop tracking it. The setters and tracker helpers assume a server level and a
 * running server, since they cast the chunk source to `ServerChunkCache` and use the current
 * server's player list.
 */
package net.zensator.tesseract.neoforge.visibility;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.zensator.tesseract.neoforge.TesseractAttachments;

public final class EntityVisibility
{
	public static boolean canBeSeenBy(Entity entity, Player player)
	{
		if (entity.hasData(TesseractAttachments.VISIBILITY))
		{
			EntityVisibilityData data = entity.getData(TesseractAttachments.VISIBILITY);
			return data.canBeSeenBy(player);
		}
		return true;
	}
	
	public static boolean isVisibleByDefault(Entity entity)
	{
		if (entity.hasData(TesseractAttachments.VISIBILITY))
		{
			EntityVisibilityData data = entity.getData(TesseractAttachments.VISIBILITY);
			return data.isVisibleByDefault();
		}
		return true;
	}
	
	private static void updateTrackerForAll(Entity entity, boolean visible)
	{
		// A null tracker means the entity is not tracked, so there is nothing to refresh.
		ChunkMap.TrackedEntity tracker = ((ServerChunkCache) entity.level().getChunkSource()).chunkMap.entityMap.get(entity.getId());
		if (tracker != null)
		{
			// Iterates every online player, not just nearby ones; `updatePlayer` itself decides
			// range.
			for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers())
			{
				if (visible)
				{
					// `updatePlayer` re-evaluates tracking, which goes through `broadcastToPlayer`
					// and so through the mixin's visibility check.
					tracker.updatePlayer(player);
				}
				else
				{
					tracker.removePlayer(player);
				}
			}
		}
	}
	
	public static void setVisibleByDefault(Entity entity, boolean visible)
	{
		EntityVisibilityData data = entity.getData(TesseractAttachments.VISIBILITY);
		// Trackers are refreshed, and per-player overrides cleared, only when the default actually
		// flips.
		if (data.setVisibleByDefault(visible))
		{
			updateTrackerForAll(entity, visible);
		}
	}
	
	private static void updateTrackerFor(Entity entity, Player player, boolean visible)
	{
		ChunkMap.TrackedEntity tracker = ((ServerChunkCache) entity.level().getChunkSource()).chunkMap.entityMap.get(entity.getId());
		if (tracker != null)
		{
			if (visible)
			{
				tracker.updatePlayer((ServerPlayer) player);
			}
			else
			{
				tracker.removePlayer((ServerPlayer) player);
			}
		}
	}
	
	public static void setVisibilityFor(Entity entity, Player player, boolean visible)
	{
		EntityVisibilityData data = entity.getData(TesseractAttachments.VISIBILITY);
		// The tracker is touched only when this player's stored visibility actually changed.
		if (data.setVisibilityFor(player, visible))
		{
			updateTrackerFor(entity, player, visible);
		}
	}
	
	public static void setVisibilityFor(Entity entity, UUID playerId, boolean visible)
	{
		EntityVisibilityData data = entity.getData(TesseractAttachments.VISIBILITY);
		// For an offline player the override is still stored, but null comes back, so no tracker
		// is touched.
		ServerPlayer player = data.setVisibilityFor(playerId, visible);
		if (player != null)
		{
			updateTrackerFor(entity, player, visible);
		}
	}
	
	/**
	 * Keeps players strictly inside the radius who may see the entity. On a client level the
	 * result is an empty list.
	 */
	public static List<ServerPlayer> getPlayersWhoCanSee(Entity entity, double radius)
	{
		if (entity.level() instanceof ServerLevel level)
		{
			EntityVisibilityData data = entity.hasData(TesseractAttachments.VISIBILITY) ?
										entity.getData(TesseractAttachments.VISIBILITY) :
										null;
			// The radius is squared to compare against `distanceToSqr` without a square root.
			double radiusSquare = Mth.square(radius);
			return level.getPlayers(player -> entity.distanceToSqr(player) < radiusSquare && (data == null || data.canBeSeenBy(player)));
		}
		return List.of();
	}
}
