/*
 * Filters entity sounds for entities that have a visibility attachment. On the client, it cancels
 * the sound when the local player cannot see the entity. On the server, it always cancels the
 * default broadcast and sends a sound packet only to players who can see the entity and are within
 * the sound's range. All those packets share one random seed.
 */
package net.zensator.tesseract.neoforge.visibility;

import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.zensator.tesseract.neoforge.TesseractAttachments;
import net.zensator.tesseract.neoforge.proxy.Proxies;
import net.zensator.tesseract.neoforge.proxy.builtin.TesseractProxy;

@EventBusSubscriber(modid = "tesseract_api")
public final class EntityVisibilityListener
{
	/**
	 * Running last means the sound, volume and pitch read here include changes from other
	 * listeners.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	private static void onEntitySound(PlayLevelSoundEvent.AtEntity event)
	{
		Entity entity = event.getEntity();
		Level level = entity.level();
		if (entity.hasData(TesseractAttachments.VISIBILITY))
		{
			EntityVisibilityData data = entity.getData(TesseractAttachments.VISIBILITY);
			if (level.isClientSide())
			{
				Player player = Proxies.get(TesseractProxy.class).getClientPlayer();
				if (player != null && !data.canBeSeenBy(player))
				{
					event.setCanceled(true);
				}
			}
			else if (level instanceof ServerLevel serverLevel)
			{
				// Replace the default broadcast with one that only reaches players who can see the entity
				event.setCanceled(true);
				// A null sound leaves the event cancelled with nothing sent.
				if (event.getSound() == null)
				{
					return;
				}
				// The hearing range comes from the sound's own range at the adjusted volume.
				double distance = event.getSound().value().getRange(event.getNewVolume());
				// One seed for every packet gives all recipients the same seed.
				long seed = level.threadSafeRandom.nextLong();
				for (ServerPlayer player : EntityVisibility.getPlayersWhoCanSee(entity, distance))
				{
					player.connection.send(new ClientboundSoundEntityPacket(
						event.getSound(),
						event.getSource(),
						entity,
						event.getNewVolume(),
						event.getNewPitch(),
						seed
					));
				}
			}
		}
	}
}
