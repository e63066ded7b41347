/*
 * Registers two entity data attachments under the "tesseract_api" namespace and hooks the player
 * events that keep cooldown data current. The cooldown attachment is synced to clients through its
 * stream codec, while the visibility attachment is not. The tick listener advances each player's
 * cooldowns and, on the server, either syncs the result or removes the emptied attachment. The
 * clone listener carries cooldowns over to the new player after a death respawn. `init` must
 * receive the mod event bus so the deferred entries exist before `COOLDOWNS` or `VISIBILITY` is
 * resolved.
 */
package net.zensator.tesseract.neoforge;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.zensator.tesseract.neoforge.cooldown.PlayerCooldowns;
import net.zensator.tesseract.neoforge.visibility.EntityVisibilityData;

public final class TesseractAttachments
{
	/**
	 * Entries exist only after `init` registers this on the mod bus; resolving either supplier
	 * earlier fails.
	 */
	private static final DeferredRegister<AttachmentType<?>> REGISTRY = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "tesseract_api");
	
	/**
	 * Attachment holders get an empty map seeded with their own tickCount, and each `syncData`
	 * call sends the whole map plus the stored tick.
	 */
	public static final Supplier<AttachmentType<PlayerCooldowns>> COOLDOWNS = create(
		"cooldowns",
		() -> AttachmentType.builder(PlayerCooldowns::new)
			.sync(PlayerCooldowns.STREAM_CODEC)
			.build()
	);
	
	public static final Supplier<AttachmentType<EntityVisibilityData>> VISIBILITY = create(
		"visibility",
		() -> AttachmentType.builder(EntityVisibilityData::new)
			.build()
	);
	
	private static <T> Supplier<AttachmentType<T>> create(String name, Supplier<AttachmentType<T>> supplier)
	{
		return REGISTRY.register(name, supplier);
	}
	
	public static void init(IEventBus bus)
	{
		REGISTRY.register(bus);
		
		NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Pre event) ->
		{
			Player player = event.getEntity();
			// Only the server drops or syncs cooldowns, and the hasData check keeps players without
			// cooldowns from getting an attachment created.
			if (player.hasData(COOLDOWNS))
			{
				PlayerCooldowns cooldowns = player.getData(COOLDOWNS);
				// `tick` runs on both sides so client copies count down locally. It returns true
				// only when some entry expired, so unchanged ticks send no packet.
				if (cooldowns.tick(player) && !player.level().isClientSide())
				{
					if (cooldowns.isEmpty())
					{
						// Dropping the emptied attachment keeps `hasData` false, so later ticks
						// skip this player entirely.
						player.removeData(COOLDOWNS);
					}
					else
					{
						player.syncData(COOLDOWNS);
					}
				}
			}
		});
		NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) ->
		{
			// Only death respawns are handled here, and only when the dead player still held
			// cooldowns.
			if (event.isWasDeath() && event.getOriginal().hasData(COOLDOWNS))
			{
				PlayerCooldowns cooldowns = event.getOriginal().getData(COOLDOWNS);
				// The copy constructor re-bases every entry onto the new player's tickCount, which
				// restarts from zero.
				event.getEntity().setData(COOLDOWNS, new PlayerCooldowns(event.getEntity(), cooldowns));
			}
		});
	}
}
