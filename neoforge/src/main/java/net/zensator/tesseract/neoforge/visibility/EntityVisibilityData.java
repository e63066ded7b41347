/*
 * Stores an entity's default visibility plus a set of player UUIDs for whom it is inverted. An
 * entity is visible to a player exactly when the default differs from that player's membership in
 * the set. Setters return whether anything changed so callers can skip tracker updates.
 */
package net.zensator.tesseract.neoforge.visibility;

import com.google.common.collect.Sets;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class EntityVisibilityData
{
	/**
	 * Players for whom visibility is the opposite of {@link #visibleByDefault}.
	 */
	private final Set<UUID> invertedVisibilityPlayers;
	private       boolean   visibleByDefault;
	
	public EntityVisibilityData()
	{
		this.invertedVisibilityPlayers = Sets.newHashSet();
		this.visibleByDefault = true;
	}
	
	public boolean isVisibleByDefault()
	{
		return this.visibleByDefault;
	}
	
	public boolean setVisibleByDefault(boolean visible)
	{
		boolean changed = this.visibleByDefault != visible;
		this.visibleByDefault = visible;
		// Flipping the default wipes every per-player override; setting the same default keeps
		// them.
		if (changed)
		{
			this.invertedVisibilityPlayers.clear();
		}
		return changed;
	}
	
	public boolean canBeSeenBy(Player player)
	{
		// Example: with a default of false and the player in the set, false != true, so the player
		// can see the entity.
		return this.visibleByDefault != this.invertedVisibilityPlayers.contains(player.getUUID());
	}
	
	public boolean setVisibilityFor(Player player, boolean visible)
	{
		// The set's add and remove results report whether this player's state actually changed.
		return visible != this.visibleByDefault ?
			   this.invertedVisibilityPlayers.add(player.getUUID()) :
			   this.invertedVisibilityPlayers.remove(player.getUUID());
	}
	
	public ServerPlayer setVisibilityFor(UUID playerId, boolean visible)
	{
		// A player who is not online is recorded by UUID so the override applies when they join;
		// null comes back because there is no one to update.
		ServerPlayer player = ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayer(playerId);
		if (player == null)
		{
			if (visible != this.visibleByDefault)
			{
				this.invertedVisibilityPlayers.add(playerId);
			}
			else
			{
				this.invertedVisibilityPlayers.remove(playerId);
			}
			return null;
		}
		if (this.setVisibilityFor(player, visible))
		{
			return player;
		}
		return null;
	}
}
