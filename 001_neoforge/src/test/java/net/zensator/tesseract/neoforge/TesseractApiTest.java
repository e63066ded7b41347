package net.zensator.tesseract.neoforge;

import static net.minecraft.world.entity.EquipmentSlotGroup.*;
import static net.zensator.tesseract.neoforge.TesseractAttachments.COOLDOWNS;
import static net.zensator.tesseract.neoforge.cooldown.PlayerCooldowns.*;
import static net.zensator.tesseract.neoforge.visibility.EntityVisibility.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.StandInLoader;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.zensator.tesseract.neoforge.cooldown.PlayerCooldowns;
import net.zensator.tesseract.neoforge.item.ExtraAttributeTooltipsHandler;

import org.junit.jupiter.api.*;

class TesseractApiTest
{
	static final ResourceLocation DASH = new ResourceLocation("test", "dash");
	static final ResourceLocation BLINK = new ResourceLocation("test", "blink");
	static Object mod;
	final ServerLevel level = new ServerLevel();
	final Entity entity = new Entity(level);
	final ChunkMap.TrackedEntity tracker = new ChunkMap.TrackedEntity(entity);
	final ServerPlayer viewer = join(15);
	final ServerPlayer other = join(20);
	
	@BeforeAll
	static void load() throws Exception
	{
		mod = StandInLoader.load(Dist.CLIENT);
	}
	
	ServerPlayer join(double x)
	{
		level.getChunkSource().chunkMap.entityMap.put(entity.getId(), tracker);
		ServerPlayer player = new ServerPlayer(level);
		player.x = x;
		ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().add(player);
		return player;
	}
	
	void update()
	{
		tracker.updatePlayer(viewer);
		tracker.updatePlayer(other);
	}
	
	List<Integer> sent()
	{
		return List.of(viewer.connection.size(), other.connection.size());
	}
	
	@Test
	void modLoadsWithBothAttachmentTypesAndTheMixin()
	{
		assertEquals("tesseract_api", mod.getClass().getAnnotation(Mod.class).value());
		assertNotNull(COOLDOWNS.get());
		assertNotNull(TesseractAttachments.VISIBILITY.get());
		setVisibleByDefault(entity, false);
		update();
		assertEquals(List.of(0, 0), sent());
	}
}
