// Stand-in for the game.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.Entity;

/**
 * Keeps the entity itself, where the game's packet stores only its id.
 */
public record ClientboundSoundEntityPacket(Holder<SoundEvent> sound, SoundSource source, Entity entity, float volume, float pitch, long seed)
{
}
