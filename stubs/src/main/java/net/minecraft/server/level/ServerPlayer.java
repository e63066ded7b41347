// Stand-in for the game.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player
{
	public final Connection connection = new Connection();
	
	public ServerPlayer(ServerLevel level)
	{
		super(level);
	}
	
	/**
	 * Only records sent packets in order; the game's connection writes them to the network.
	 */
	public static class Connection extends ArrayList<Object>
	{
		public void send(Object packet)
		{
			this.add(packet);
		}
	}
}
