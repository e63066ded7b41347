// Stand-in for the game.
package net.minecraft.sounds;

public class SoundEvent
{
	public float getRange(float volume)
	{
		return volume > 1.0F ? 16.0F * volume : 16.0F;
	}
}
