// Stand-in for the game.
package net.minecraft.server;

import java.util.*;

import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer
{
	private final PlayerList playerList = new PlayerList();
	
	public PlayerList getPlayerList()
	{
		return this.playerList;
	}
	
	public static class PlayerList
	{
		private final List<ServerPlayer> players = new ArrayList<>();
		
		public List<ServerPlayer> getPlayers()
		{
			return this.players;
		}
		
		public ServerPlayer getPlayer(UUID id)
		{
			return this.players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
		}
	}
}
