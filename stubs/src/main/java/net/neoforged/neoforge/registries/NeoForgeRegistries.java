// Stand-in for the mod loader.
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries
{
	public static class Keys
	{
		public static final String ATTACHMENT_TYPES = "neoforge:attachment_types";
	}
}
