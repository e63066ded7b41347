// Stand-in for the mod loader.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class PlayerEvent extends Event
{
	private final Player player;
	
	public PlayerEvent(Player player)
	{
		this.player = player;
	}
	
	public Player getEntity()
	{
		return this.player;
	}
	
	public static class Clone extends PlayerEvent
	{
		private final Player original;
		private final boolean wasDeath;
		
		public Clone(Player player, Player original, boolean wasDeath)
		{
			super(player);
			this.original = original;
			this.wasDeath = wasDeath;
		}
		
		public Player getOriginal()
		{
			return this.original;
		}
		
		public boolean isWasDeath()
		{
			return this.wasDeath;
		}
	}
}
