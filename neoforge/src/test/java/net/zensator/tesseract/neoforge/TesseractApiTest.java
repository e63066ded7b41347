/*
 * Runs the mod against the stubs: it is loaded once as a client, then each test builds a fresh
 * server level with one tracked entity at x 0 and two online players. Each ServerPlayer's
 * connection is a list, so cooldown syncs and entity or sound packets are checked by count, index
 * and equality. Tests cover cooldown timing and syncing, per-player visibility with its tracker
 * updates, sound cancellation and resending, and extra tooltip lines.
 */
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
import net.neoforged.neoforge.common.util.AttributeUtil;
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
	/**
	 * Declared after level, entity and tracker because join uses all three; viewer stands 15 and
	 * other 20 from the entity at x 0.
	 */
	final ServerPlayer viewer = join(15);
	final ServerPlayer other = join(20);
	
	@BeforeAll
	static void load() throws Exception
	{
		// Loaded as a client, so the proxy hands out the stubbed Minecraft player, which the
		// client sound test swaps.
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
		// Both counts stay 0 though the stub's broadcastToPlayer always returns true, so the mod's
		// own check must be in place for this to pass.
		assertEquals(List.of(0, 0), sent());
	}
	
	// Cooldowns
	List<Object> query(Player player, ResourceLocation key)
	{
		// Percent is asked at partial tick 0.5, so a fresh 100-tick cooldown reads (100 - 0.5) /
		// 100 = 0.995.
		return List.of(isOnCooldown(player, key), getRemainingTicks(player, key), getPercent(player, key, 0.5f));
	}
	
	void tick(Player player, int tickCount)
	{
		player.tickCount = tickCount;
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
	}
	
	PlayerCooldowns synced(int index)
	{
		// A cooldown sync arrives as the copy decoded from the codec's bytes, so reading it also
		// checks the round trip.
		return (PlayerCooldowns) viewer.connection.get(index);
	}
	
	@Test
	void addedKeyIsOnCooldownAndQueriesCreateNothing()
	{
		assertEquals(List.of(false, 0L, 0.0f), query(viewer, DASH));
		assertFalse(viewer.hasData(COOLDOWNS));
		viewer.tickCount = 40;
		add(viewer, DASH, 100);
		assertEquals(List.of(true, 100L, 0.995f), query(viewer, DASH));
		assertEquals(List.of(false, 0L, 0.0f), query(viewer, BLINK));
	}
	
	@Test
	void serverTickExpiresOnTheLastTickSyncsTheRestAndDropsAnEmptyAttachment()
	{
		add(viewer, DASH, 10);
		add(viewer, BLINK, 20);
		tick(viewer, 10);
		// Index 0 and 1 are the two adds' syncs and 2 the tick at 10, where DASH, added at 0 for
		// 10, ends at 0 and BLINK has 10 left.
		assertEquals(List.of(0L, 10L), List.of(synced(2).getRemainingTicks(DASH), synced(2).getRemainingTicks(BLINK)));
		tick(viewer, 20);
		assertFalse(viewer.hasData(COOLDOWNS));
		// Still three sent: the tick at 20 ends BLINK and drops the attachment without another
		// sync.
		assertEquals(3, viewer.connection.size());
		Player client = new Player(new Level(true));
		add(client, DASH, 1);
		tick(client, 10);
		assertTrue(client.hasData(COOLDOWNS));
	}
	
	@Test
	void removeIsTrueOnlyForPresentKeysAndDropsTheLast()
	{
		assertFalse(remove(viewer, DASH));
		add(viewer, DASH, 10);
		add(viewer, BLINK, 10);
		assertEquals(List.of(true, false), List.of(remove(viewer, DASH), remove(viewer, DASH)));
		assertTrue(viewer.hasData(COOLDOWNS));
		assertTrue(remove(viewer, BLINK));
		assertFalse(viewer.hasData(COOLDOWNS));
	}
	
	@Test
	void clientCopyCountsOnFromTheServersTick()
	{
		viewer.tickCount = 30;
		add(viewer, DASH, 100);
		Player client = new Player(new Level(true));
		client.setData(COOLDOWNS, synced(0));
		tick(client, 0);
		// One client tick leaves 99 of 100, so percent is (99 - 0.5) / 100 = 0.985.
		assertEquals(List.of(true, 99L, 0.985f), query(client, DASH));
	}
	
	@Test
	void deathCopyKeepsTheRemainingTicks()
	{
		viewer.tickCount = 5000;
		add(viewer, DASH, 100);
		tick(viewer, 5050);
		NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(other, viewer, true));
		// The copy keeps 50 of 100 although the new player's tickCount is 0, so percent is (50 -
		// 0.5) / 100 = 0.495.
		assertEquals(List.of(true, 50L, 0.495f), query(other, DASH));
	}
	
	// Visibility and sounds
	boolean playCanceled(Entity entity, boolean sound, float volume)
	{
		return NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtEntity(entity, sound ? SoundEvent::new : null, SoundSource.NEUTRAL, volume, 1)).isCanceled();
	}
	
	@Test
	void hidingTakesOnePlayerOffTheTrackerUntilShown()
	{
		update();
		setVisibilityFor(entity, viewer, false);
		assertFalse(canBeSeenBy(entity, viewer));
		setVisibilityFor(entity, viewer, true);
		update();
		assertEquals(List.of(2, 1), sent());
	}
	
	@Test
	void overrideByIdUpdatesOnlinePlayersAndWaitsForOfflineOnes()
	{
		update();
		setVisibilityFor(entity, viewer.getUUID(), false);
		setVisibilityFor(entity, viewer.getUUID(), true);
		// With no update call in between, setting by id already changed the online viewer's
		// tracker, so the counts read 2 and 1.
		assertEquals(List.of(2, 1), sent());
		ServerPlayer offline = new ServerPlayer(level);
		setVisibilityFor(entity, offline.getUUID(), false);
		assertFalse(canBeSeenBy(entity, offline));
	}
	
	@Test
	void onlyAFlippedDefaultClearsOverridesAndUpdatesEveryTracker()
	{
		update();
		setVisibilityFor(entity, viewer, false);
		setVisibleByDefault(entity, true);
		assertFalse(canBeSeenBy(entity, viewer));
		setVisibleByDefault(entity, false);
		assertFalse(isVisibleByDefault(entity));
		setVisibleByDefault(entity, true);
		assertTrue(canBeSeenBy(entity, viewer));
		// Setting the default it already had kept the override; the flip to false and back sent
		// each player the entity once more, 1 to 2.
		assertEquals(List.of(2, 2), sent());
	}
	
	@Test
	void playersWhoCanSeeAreStrictlyWithinTheRadius()
	{
		// Viewer at 15 is within 20, while other at exactly 20 is not, as the radius test is
		// strict.
		assertEquals(List.of(viewer), getPlayersWhoCanSee(entity, 20));
		setVisibilityFor(entity, other, false);
		assertEquals(List.of(viewer), getPlayersWhoCanSee(entity, 21));
		assertEquals(List.of(), getPlayersWhoCanSee(new Entity(new Level(true)), 21));
	}
	
	@Test
	void serverSoundGoesWithOneSeedToPlayersWhoCanSeeInRange()
	{
		assertFalse(playCanceled(entity, true, 1));
		setVisibilityFor(entity, viewer, true);
		// Any override, even one that matches the default, makes the mod cancel and send packets
		// itself; at volume 1 the range is 16, reaching viewer at 15 but not other at 20.
		assertTrue(playCanceled(entity, true, 1));
		assertTrue(playCanceled(entity, true, 2));
		assertTrue(playCanceled(entity, false, 2));
		setVisibilityFor(entity, other, false);
		assertTrue(playCanceled(entity, true, 2));
		// A null sound is canceled but sends nothing, so viewer got the volume 1, first volume 2
		// and last sends, and other only the first volume 2 one.
		assertEquals(List.of(3, 1), sent());
		// The two copies of the first volume 2 packet are equal records, so both players got the
		// same seed.
		assertEquals(viewer.connection.get(1), other.connection.get(0));
	}
	
	@Test
	void clientSoundIsCanceledOnlyWhenTheLocalPlayerCantSee()
	{
		Entity entity = new Entity(new Level(true));
		Player local = new Player(entity.level());
		var data = entity.getData(TesseractAttachments.VISIBILITY);
		data.setVisibilityFor(local, false);
		Minecraft.getInstance().player = null;
		assertFalse(playCanceled(entity, true, 1));
		Minecraft.getInstance().player = local;
		assertTrue(playCanceled(entity, true, 1));
		data.setVisibilityFor(local, true);
		assertFalse(playCanceled(entity, true, 1));
	}
	
	// Tooltips
	static class PostItem extends Item implements ExtraAttributeTooltipsHandler
	{
		public void appendAttributeTooltipsPost(ItemStack stack, EquipmentSlotGroup group, Consumer<Component> tooltip)
		{
			tooltip.accept(Component.literal("post " + group));
		}
	}
	
	static class PrePostItem extends PostItem
	{
		public void appendAttributeTooltipsPre(ItemStack stack, EquipmentSlotGroup group, Consumer<Component> tooltip)
		{
			tooltip.accept(Component.literal("pre " + group));
		}
	}
	
	List<String> tooltip(Item item)
	{
		List<String> lines = new ArrayList<>();
		// Map.of has no set order; the stub tooltip builder walks groups in enum order, MAINHAND
		// before HEAD.
		ItemStack stack = new ItemStack(item, Map.of(HEAD, List.of(Component.literal("+1")), MAINHAND, List.of(Component.literal("+2"))));
		AttributeUtil.applyModifierTooltips(stack, line -> lines.add(line.getString()), null);
		return lines;
	}
	
	@Test
	void handlerLinesGoAroundEachGroupsModifierLines()
	{
		assertEquals(List.of("", "MAINHAND", "pre MAINHAND", "+2", "post MAINHAND", "", "HEAD", "pre HEAD", "+1", "post HEAD"), tooltip(new PrePostItem()));
		assertEquals(List.of("", "MAINHAND", "+2", "post MAINHAND", "", "HEAD", "+1", "post HEAD"), tooltip(new PostItem()));
	}
	
	@Test
	void otherItemsKeepTheHostsLines()
	{
		assertEquals(List.of("", "MAINHAND", "+2", "", "HEAD", "+1"), tooltip(new Item()));
	}
}
