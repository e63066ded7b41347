// Stand-in for the game.
package net.minecraft.util;

public class Mth
{
	public static float clamp(float value, float min, float max)
	{
		return Math.min(Math.max(value, min), max);
	}
	
	public static double square(double value)
	{
		return value * value;
	}
}
