// Stand-in for the mod loader.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks
{
	private static final MinecraftServer SERVER = new MinecraftServer();
	
	public static MinecraftServer getCurrentServer()
	{
		// Gives a fixed server even when none runs, where NeoForge gives null.
		return SERVER;
	}
}
