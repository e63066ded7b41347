// Stand-in for the mod loader.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerTickEvent
{
	/**
	 * Pre extends PlayerEvent directly here, while in NeoForge it extends the abstract
	 * PlayerTickEvent.
	 */
	public static class Pre extends PlayerEvent
	{
		public Pre(Player player)
		{
			super(player);
		}
	}
}
