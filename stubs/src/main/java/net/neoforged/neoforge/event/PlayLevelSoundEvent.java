// Stand-in for the mod loader.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.*;

public class PlayLevelSoundEvent
{
	/**
	 * Has no setters, so sound, volume and pitch stay as built, unlike the game's event, which
	 * listeners can change.
	 */
	public static class AtEntity extends Event implements ICancellableEvent
	{
		private final Entity entity;
		private final Holder<SoundEvent> sound;
		private final SoundSource source;
		private final float volume;
		private final float pitch;
		
		public AtEntity(Entity entity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch)
		{
			this.entity = entity;
			this.sound = sound;
			this.source = source;
			this.volume = volume;
			this.pitch = pitch;
		}
		
		public Entity getEntity()
		{
			return this.entity;
		}
		
		public Holder<SoundEvent> getSound()
		{
			return this.sound;
		}
		
		public SoundSource getSource()
		{
			return this.source;
		}
		
		public float getNewVolume()
		{
			return this.volume;
		}
		
		public float getNewPitch()
		{
			return this.pitch;
		}
	}
}
