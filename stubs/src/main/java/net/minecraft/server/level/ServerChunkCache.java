// Stand-in for the game.
package net.minecraft.server.level;

public class ServerChunkCache
{
	public final ChunkMap chunkMap = new ChunkMap();
}
