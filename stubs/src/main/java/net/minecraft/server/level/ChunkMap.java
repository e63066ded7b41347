// Stand-in for the game.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.world.entity.Entity;

public class ChunkMap
{
	public final Map<Integer, TrackedEntity> entityMap = new HashMap<>();
	
	public static class TrackedEntity
	{
		private final Set<ServerPlayer> seenBy = new HashSet<>();
		private final Entity entity;
		
		public TrackedEntity(Entity entity)
		{
			this.entity = entity;
		}
		
		/**
		 * No range check here, and removal sends nothing, unlike the game.
		 */
		public void updatePlayer(ServerPlayer player)
		{
			if (!this.entity.broadcastToPlayer(player))
			{
				this.removePlayer(player);
			}
			else if (this.seenBy.add(player))
			{
				player.connection.send(this.entity);
			}
		}
		
		public void removePlayer(ServerPlayer player)
		{
			this.seenBy.remove(player);
		}
	}
}
