// Stand-in for the game.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class ServerLevel extends Level
{
	private final ServerChunkCache chunkSource = new ServerChunkCache();
	
	public ServerLevel()
	{
		super(false);
	}
	
	public ServerChunkCache getChunkSource()
	{
		return this.chunkSource;
	}
	
	public List<ServerPlayer> getPlayers(Predicate<ServerPlayer> predicate)
	{
		// Filters server-wide players by level, unlike the game's own per-level player list.
		return ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().stream().filter(player -> player.level() == this && predicate.test(player)).toList();
	}
}
