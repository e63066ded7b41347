// Stand-in for the game.
package net.minecraft.world.level;

import java.util.Random;

public class Level
{
	public final Random threadSafeRandom = new Random();
	private final boolean clientSide;
	
	public Level(boolean clientSide)
	{
		this.clientSide = clientSide;
	}
	
	public boolean isClientSide()
	{
		return this.clientSide;
	}
	
	/**
	 * Null here, where every game level returns its own chunk source.
	 */
	public Object getChunkSource()
	{
		return null;
	}
}
