package net.zensator.tesseract.neoforge.proxy.builtin;

import net.minecraft.world.entity.player.Player;

public interface TesseractProxy
{
	/**
	 * The game client's local player, or null on a dedicated server.
	 */
	Player getClientPlayer();
}
