/*
 * Tests the plug-in end to end by firing the events that player actions produce. Each test builds
 * a new server on a temporary folder, loads the plug-in from the compiled classes and joins two
 * non-operator players. Helpers fire events through the plug-in manager and return them so
 * cancellation can be checked, place blocks at height 64, and read the last chat message and menu
 * slots. restart stops the server and calls start again on the same folder, which is how the tests
 * check persistence in claims.yml and config.yml. Menu tests fire InventoryClickEvents at raw slot
 * numbers of the open view.
 */
package me.jalvatix.playerprotections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpServer;
import me.jalvatix.playerprotections.objects.GuiCategory;
import me.jalvatix.playerprotections.objects.ProtectionClaim;
import me.jalvatix.playerprotections.objects.ProtectionTier;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in in the server stand-in as the server does, and fires the events that players'
 * actions fire. The owner may place small cores; the other player holds no permission.
 */
class PlayerProtectionsTest {

    /**
     * JUnit makes a new directory for each test. Every restart within a test reuses it, so the
     * plug-in's files survive restarts.
     */
    @TempDir File folder;
    Server server;
    PlayerProtections plugin;
    World world;
    Player owner;
    Player other;

    @BeforeEach
    void start() {
        server = new Server(folder);
        // The plug-in is loaded from the compiled classes, so the tests need a build first. Its
        // data folder becomes folder/PlayerProtections, as claimsFile and configFile expect.
        plugin = (PlayerProtections) server.load(new File("target/classes"));
        world = server.getWorld("world");
        // false joins a non-operator, unlike the Op players that later tests join with true.
        owner = server.join("Owner", false);
        // This grants only the small tier's place permission, so the owner may place small cores
        // and no other tier.
        owner.getPermissions().add("playerprotections.place.small");
        other = server.join("Other", false);
    }

    /**
     * Stopping runs onDisable, which saves every claim. Starting replaces the plugin, world and
     * player fields, so tests read claims through plugin again after a restart.
     */
    void restart() {
        server.stop();
        start();
    }

    <T extends Event> T fire(T event) {
        // callEvent runs every listener before returning, so the returned event shows the final
        // cancelled state.
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    BlockPlaceEvent place(Player player, Material type, int x, int z) {
        // The block already has its new type when the event fires, as it does when a player places
        // a block.
        return fire(new BlockPlaceEvent(block(type, x, z), player, new ItemStack(type)));
    }

    /** The owner's small core at 0, 64, 0: its claim covers X and Z from -5 to 5. */
    Block core() {
        // IRON_BLOCK is the small tier's core, with size 5, as the menu lore checked below shows.
        place(owner, Material.IRON_BLOCK, 0, 0);
        return world.getBlockAt(0, 64, 0);
    }

    ProtectionClaim claim() {
        // This is meaningful only when the map holds exactly one claim.
        return plugin.getClaims().values().iterator().next();
    }

    Block block(Material type, int x, int z) {
        Block block = world.getBlockAt(x, 64, z);
        block.setType(type);
        return block;
    }

    PlayerInteractEvent interact(Player player, Action action, Block block) {
        return fire(new PlayerInteractEvent(player, action, block, EquipmentSlot.HAND));
    }

    void click(Player player, int slot) {
        fire(new InventoryClickEvent(player.getOpenInventory(), slot));
    }

    ItemStack item(Player player, int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    String last(Player player) {
        return player.getMessages().isEmpty() ? null : player.getMessages().get(player.getMessages().size() - 1);
    }

    File claimsFile() {
        return new File(folder, "PlayerProtections/claims.yml");
    }

    File configFile() {
        return new File(folder, "PlayerProtections/config.yml");
    }

    @Test
    void startReadsTheConfigAndAStopSavesTheClaimsThatTheNextStartRestores() {
        assertTrue(configFile().exists());
        List<String> tierIds = new ArrayList<>();
        for (ProtectionTier tier : plugin.getDataReader().getTiers()) tierIds.add(tier.getId());
        // Tier order follows config.yml.
        assertEquals(List.of("small", "medium", "large"), tierIds);

        core();
        // The claim comes back from claims.yml. The blocked break and the particles after one tick
        // show that the restored claim was enabled as well as loaded.
        restart();
        assertEquals(1, plugin.getClaims().size());
        // The point 1, 1 lies inside the claim, which spans -5 to 5.
        assertTrue(fire(new BlockBreakEvent(world.getBlockAt(1, 64, 1), other)).isCancelled());
        server.getScheduler().tick(1);
        assertTrue(world.getParticles().contains(Particle.ENCHANTMENT_TABLE));
    }

    @Test
    void placingACoreMakesAStoredClaim() {
        core();
        assertEquals("§aYou placed a new Protection Core.", last(owner));
        assertEquals(owner.getUniqueId().toString(), claim().getOwner());
        // The claim is written to claims.yml as soon as it is placed, not only when the server
        // stops.
        assertTrue(YamlConfiguration.loadConfiguration(claimsFile()).getKeys(false).contains(String.valueOf(claim().getId())));

        // A placement that another listener cancels at HIGH priority must leave no claim, so the
        // count stays at 1.
        Bukkit.getPluginManager().registerEvents(new Refusing(), plugin);
        assertTrue(place(owner, Material.IRON_BLOCK, 100, 0).isCancelled());
        assertEquals(1, plugin.getClaims().size());
    }

    /** Another plug-in, which refuses every placement. */
    public static class Refusing implements Listener {

        @EventHandler(priority = EventPriority.HIGH)
        public void onBlockPlace(BlockPlaceEvent event) {
            event.setCancelled(true);
        }
    }

    @Test
    void placingIsRefusedOnOverlapAndWithoutPermissionAndEachTierClaimsItsSize() {
        Player op = server.join("Op", true);
        core();
        // A small core at 10, 10 would cover 5 to 15, which meets the existing claim's -5 to 5 at
        // 5, 5.
        BlockPlaceEvent overlapping = place(op, Material.IRON_BLOCK, 10, 10);
        assertTrue(overlapping.isCancelled());
        assertEquals("§cCan't claim. This Protection Core is overlapping an existing claim.", last(op));

        Block nether = server.getWorld("nether").getBlockAt(0, 64, 0);
        // The same coordinates in another world do not overlap, so this placement makes a second
        // claim.
        assertFalse(fire(new BlockPlaceEvent(nether, op, new ItemStack(Material.IRON_BLOCK))).isCancelled());
        assertEquals(2, plugin.getClaims().size());

        place(other, Material.IRON_BLOCK, 100, 0);
        assertEquals("§cYou don't have permission to place this core tier.", last(other));
        assertEquals(2, plugin.getClaims().size());

        // Operators may place every tier. These two cores make the third and fourth claims.
        place(op, Material.GOLD_BLOCK, 200, 0);
        place(op, Material.DIAMOND_BLOCK, 300, 0);
        for (ProtectionClaim claim : plugin.getClaims().values()) {
            // Each claim reaches exactly its tier's size from the core. For the small core at 0, x
            // 5 is inside and x 6 is outside. Height 0 is used for both checks, so height does not
            // decide membership.
            int x = claim.getCoreLocation().getBlockX() + claim.getTier().getSize();
            assertTrue(claim.isLocationInClaim(new Location(claim.getCoreLocation().getWorld(), x, 0, 0)));
            assertFalse(claim.isLocationInClaim(new Location(claim.getCoreLocation().getWorld(), x + 1, 0, 0)));
        }
        assertEquals(4, plugin.getClaims().size());
    }

    @Test
    void othersCannotBuildInAClaim() {
        core();
        // The corner 5, -5 is inside, because the edges belong to the claim.
        assertTrue(place(other, Material.DIRT, 5, -5).isCancelled());
        // Height 90 is still inside, because claims are bounded only along X and Z.
        assertTrue(fire(new BlockBreakEvent(world.getBlockAt(-5, 90, 5), other)).isCancelled());
        assertEquals("§cYou can't build in this claim.", last(other));
    }

    @Test
    void theOwnerAndMembersPassAndOthersOnlyOutside() {
        core();
        Monster zombie = new Monster(EntityType.ZOMBIE, new Location(world, 1, 64, 1));
        Block button = block(Material.STONE_BUTTON, 2, 2);
        assertFalse(place(owner, Material.DIRT, 1, 0).isCancelled());
        assertFalse(fire(new EntityDamageByEntityEvent(owner, zombie)).isCancelled());
        // x 6 is one block past the small claim's edge, so the other player may build there.
        assertFalse(place(other, Material.DIRT, 6, 0).isCancelled());

        // Putting the UUID into the live member map makes Other a member at once, without saving.
        claim().getMembers().put(other.getUniqueId().toString(), "Other");
        assertFalse(fire(new BlockBreakEvent(world.getBlockAt(1, 64, 0), other)).isCancelled());
        assertFalse(interact(other, Action.RIGHT_CLICK_BLOCK, button).isCancelled());
        assertFalse(fire(new PlayerTeleportEvent(other, new Location(world, 2, 64, 2), TeleportCause.ENDER_PEARL)).isCancelled());
    }

    @Test
    void eachSettingSwitchedOnLetsOthersThrough() {
        core();
        ProtectionClaim claim = claim();
        claim.setSetting_build(true);
        claim.setSetting_interact(true);
        claim.setSetting_crops(true);
        claim.setSetting_mobs_passive(true);
        claim.setSetting_mobs_hostile(true);
        claim.setSetting_tnt(true);
        claim.setSetting_pvp(true);
        claim.setSetting_teleport(true);
        other.getInventory().setItem(0, new ItemStack(Material.FLINT_AND_STEEL));
        // The owner stands inside the claim, so the damage and teleport events below concern a
        // spot in the claim.
        owner.setLocation(new Location(world, 1, 64, 1));

        assertFalse(place(other, Material.DIRT, 1, 0).isCancelled());
        assertFalse(fire(new BlockBreakEvent(world.getBlockAt(1, 64, 0), other)).isCancelled());
        assertFalse(interact(other, Action.RIGHT_CLICK_BLOCK, block(Material.LEVER, 2, 0)).isCancelled());
        assertFalse(interact(other, Action.PHYSICAL, block(Material.FARMLAND, 3, 0)).isCancelled());
        assertFalse(interact(other, Action.RIGHT_CLICK_BLOCK, block(Material.TNT, 4, 0)).isCancelled());
        // This is an arrow shot by Other hitting TNT inside the claim.
        assertFalse(fire(new EntityChangeBlockEvent(new Arrow(null, other), block(Material.TNT, 4, 1))).isCancelled());
        assertFalse(fire(new EntityDamageByEntityEvent(other, owner)).isCancelled());
        assertFalse(fire(new EntityDamageByEntityEvent(other, new Monster(EntityType.ZOMBIE, owner.getLocation()))).isCancelled());
        assertFalse(fire(new EntityDamageByEntityEvent(other, new LivingEntity(EntityType.COW, owner.getLocation()))).isCancelled());
        assertFalse(fire(new PlayerTeleportEvent(other, owner.getLocation(), TeleportCause.CHORUS_FRUIT)).isCancelled());
        // Nothing was refused, so Other got no messages.
        assertTrue(other.getMessages().isEmpty());
    }

    @Test
    void theCoreSurvivesBreakingExplosionsAndPistons() {
        Block core = core();
        Block beside = world.getBlockAt(1, 64, 0);
        // Even the owner cannot break the core.
        assertTrue(fire(new BlockBreakEvent(core, owner)).isCancelled());
        assertEquals("§cYou can't break a Core block.", last(owner));

        // The block list must be mutable, because the plug-in removes the core from it.
        EntityExplodeEvent explosion = fire(new EntityExplodeEvent(new ArrayList<>(List.of(core, beside))));
        assertEquals(List.of(beside), explosion.blockList());

        // A piston that moves the core is cancelled, whether it pushes or pulls, while one that
        // moves only other blocks is not.
        assertTrue(fire(new BlockPistonExtendEvent(List.of(beside, core))).isCancelled());
        assertTrue(fire(new BlockPistonRetractEvent(List.of(core))).isCancelled());
        assertFalse(fire(new BlockPistonExtendEvent(List.of(beside))).isCancelled());
    }

    @Test
    void othersCannotHurtPlayersInAClaim() {
        core();
        // The point 3, -3 is inside the claim.
        owner.setLocation(new Location(world, 3, 64, -3));
        assertTrue(fire(new EntityDamageByEntityEvent(other, owner)).isCancelled());
        assertEquals("§cYou can't hurt players in this claim.", last(other));
    }

    @Test
    void othersCannotHurtHostileOrPassiveMobsInAClaim() {
        core();
        Location inside = new Location(world, 4, 64, 4);
        assertTrue(fire(new EntityDamageByEntityEvent(other, new Monster(EntityType.ZOMBIE, inside))).isCancelled());
        assertEquals("§cYou can't hurt hostile mobs in this claim.", last(other));
        assertTrue(fire(new EntityDamageByEntityEvent(other, new LivingEntity(EntityType.COW, inside))).isCancelled());
        assertEquals("§cYou can't hurt passive mobs in this claim.", last(other));
        // A plain entity that is neither a player nor a mob is not protected.
        assertFalse(fire(new EntityDamageByEntityEvent(other, new Entity(EntityType.ARROW, inside))).isCancelled());
    }

    @Test
    void othersCannotIgniteTntInAClaim() {
        core();
        Block tnt = block(Material.TNT, 2, 2);
        other.getInventory().setItem(0, new ItemStack(Material.FIRE_CHARGE));
        assertTrue(interact(other, Action.RIGHT_CLICK_BLOCK, tnt).isCancelled());
        assertEquals("§cYou can't ignite TNT's in this claim.", last(other));

        assertTrue(fire(new EntityChangeBlockEvent(new Arrow(null, other), tnt)).isCancelled());
        // TNT is protected from an arrow whose shooter is not an entity, as well as from one shot
        // by Other. Only the owner's arrow passes.
        assertTrue(fire(new EntityChangeBlockEvent(new Arrow(null, "dispenser"), tnt)).isCancelled());
        assertFalse(fire(new EntityChangeBlockEvent(new Arrow(null, owner), tnt)).isCancelled());
    }

    @Test
    void othersCannotUseSwitchesOrTrampleCropsInAClaim() {
        core();
        assertTrue(interact(other, Action.RIGHT_CLICK_BLOCK, block(Material.STONE_BUTTON, 1, 1)).isCancelled());
        // Stepping on a pressure plate counts as interacting.
        assertTrue(interact(other, Action.PHYSICAL, block(Material.OAK_PRESSURE_PLATE, 1, 2)).isCancelled());
        assertEquals("§cYou don't have permission to interact in this claim.", last(other));
        assertTrue(interact(other, Action.PHYSICAL, block(Material.FARMLAND, 1, 3)).isCancelled());
        assertEquals("§cYou don't have permission to destroy crops in this claim.", last(other));
        // Right-clicking a plain block is not restricted.
        assertFalse(interact(other, Action.RIGHT_CLICK_BLOCK, block(Material.STONE, 1, 4)).isCancelled());
    }

    @Test
    void theOffHandIsSkipped() {
        Block core = core();
        Block button = block(Material.STONE_BUTTON, 1, 1);
        assertFalse(fire(new PlayerInteractEvent(other, Action.RIGHT_CLICK_BLOCK, button, EquipmentSlot.OFF_HAND)).isCancelled());
        // An off-hand click on the core opens no menu, even for the owner.
        fire(new PlayerInteractEvent(owner, Action.RIGHT_CLICK_BLOCK, core, EquipmentSlot.OFF_HAND));
        assertNull(owner.getOpenInventory());
    }

    @Test
    void othersCannotTeleportIntoAClaimByPearlOrChorusFruit() {
        core();
        Location inside = new Location(world, -4, 64, 4);
        assertTrue(fire(new PlayerTeleportEvent(other, inside, TeleportCause.ENDER_PEARL)).isCancelled());
        assertEquals("§cYou can't teleport inside this claim.", last(other));
        // Only pearl and chorus teleports are blocked, so a command teleport passes.
        assertFalse(fire(new PlayerTeleportEvent(other, inside, TeleportCause.COMMAND)).isCancelled());
    }

    @Test
    void theOwnerOrAnOperatorOpensTheCoreMenuAndOthersAreRefused() {
        Block core = core();
        interact(owner, Action.RIGHT_CLICK_BLOCK, core);
        assertEquals(GuiCategory.HOME.getGuiName(), owner.getOpenInventory().getTitle());
        // Radius 5 is the small tier's size, and 0/3 is no members out of its max-members of 3.
        assertEquals(List.of("§7Tier: §fSmall", "§7Radius: §f5", "§7Members: §f0/3"), item(owner, 0).getItemMeta().getLore());

        interact(other, Action.RIGHT_CLICK_BLOCK, core);
        assertNull(other.getOpenInventory());
        assertEquals("§cYou don't have permission to manage this claim.", last(other));

        Player op = server.join("Op", true);
        interact(op, Action.RIGHT_CLICK_BLOCK, core);
        assertEquals(GuiCategory.HOME.getGuiName(), op.getOpenInventory().getTitle());
    }

    @Test
    void aSettingToggledInTheMenuGlowsAndIsKeptAcrossARestart() {
        interact(owner, Action.RIGHT_CLICK_BLOCK, core());
        // Slot 1 of the home menu opens the settings menu.
        click(owner, 1);
        assertEquals(GuiCategory.SETTINGS.getGuiName(), owner.getOpenInventory().getTitle());
        assertEquals(List.of("§cDisabled"), item(owner, 9).getItemMeta().getLore());
        // Slot 9 toggles the setting that is found as teleport after the restart below.
        click(owner, 9);
        assertEquals(List.of("§aEnabled"), item(owner, 9).getItemMeta().getLore());
        // An enabled setting's item glows through the DURABILITY enchantment.
        assertTrue(item(owner, 9).getItemMeta().getEnchants().containsKey(Enchantment.DURABILITY));
        owner.getInventory().setItem(5, new ItemStack(Material.TNT));
        // Raw slot 18 + 5 is slot 5 of the player's own inventory. Clicking there leaves the TNT
        // in place and toggles nothing.
        click(owner, GuiCategory.SETTINGS.getGuiSize() + 5);
        assertEquals(new ItemStack(Material.TNT), owner.getInventory().getItem(5));
        assertFalse(claim().isSetting_tnt());

        // The toggle reaches claims.yml through the save that stopping the server triggers.
        restart();
        assertTrue(claim().isSetting_teleport());
        assertFalse(claim().isSetting_build());
    }

    @Test
    void storedMembersShowAsHeadsAndAKickIsSavedAtStop() throws IOException {
        // The server is stopped first so the next start reads this hand-written claims.yml. Every
        // setting it omits loads as false.
        server.stop();
        Files.writeString(claimsFile().toPath(), "42:\n  owner: " + owner.getUniqueId() + "\n  owner-name: Owner\n  tier: small\n"
                + "  world: world\n  x: 0\n  y: 64\n  z: 0\n  setting_pvp: true\n  members:\n"
                + "    00000000-0000-0000-0000-00000000000a: Alex\n    00000000-0000-0000-0000-00000000000b: Sam\n");
        start();
        // The menu opens only if the newly joined Owner has the UUID written above, so joining by
        // the same name gives the same UUID.
        interact(owner, Action.RIGHT_CLICK_BLOCK, world.getBlockAt(0, 64, 0));
        // Two stored members out of the small tier's maximum of 3.
        assertEquals("§7Members: §f2/3", item(owner, 0).getItemMeta().getLore().get(2));
        // Slot 2 of the home menu opens the members menu.
        click(owner, 2);
        assertEquals(GuiCategory.MEMBERS.getGuiName(), owner.getOpenInventory().getTitle());
        assertEquals(Material.PLAYER_HEAD, item(owner, 1).getType());
        ItemStack carried = item(owner, 1);
        owner.getInventory().setItem(3, carried);
        // Clicking a head in the player's own inventory kicks nobody.
        click(owner, GuiCategory.MEMBERS.getGuiSize() + 3);
        assertEquals(carried, owner.getInventory().getItem(3));
        assertEquals(2, claim().getMembers().size());
        // substring(2) drops the two-character colour code from the display name, leaving the
        // member's name.
        String kicked = item(owner, 0).getItemMeta().getDisplayName().substring(2);
        // Clicking a member's head kicks that member and empties the slot.
        click(owner, 0);
        assertNull(item(owner, 0));
        assertFalse(claim().getMembers().containsValue(kicked));

        // The kick made in the menu is saved only when the server stops, and the stored pvp
        // setting is kept through the restart.
        restart();
        assertEquals(1, claim().getMembers().size());
        assertFalse(claim().getMembers().containsValue(kicked));
        assertTrue(claim().isSetting_pvp());
    }

    @Test
    void visualizeShowsTheBorderToTheOwnerOnly() {
        interact(owner, Action.RIGHT_CLICK_BLOCK, core());
        // Slot 3 of the home menu toggles the border view.
        click(owner, 3);
        assertEquals(List.of("§aEnabled"), item(owner, 3).getItemMeta().getLore());
        server.getScheduler().tick(1);
        // Three levels of the 10 by 10 border's four edges.
        assertEquals(120, Collections.frequency(owner.getParticles(), Particle.BARRIER));
        assertTrue(other.getParticles().isEmpty());
    }

    @Test
    void everyCoreShowsGlyphsAndARingOfSparks() {
        core();
        // The effects are counted in the world, not on one player, and these counts pin how often
        // they appear over 32 ticks.
        server.getScheduler().tick(32);
        assertEquals(16, Collections.frequency(world.getParticles(), Particle.ENCHANTMENT_TABLE));
        assertEquals(15, Collections.frequency(world.getParticles(), Particle.FIREWORKS_SPARK));
    }

    @Test
    void removingAClaimTakesTheCoreAwayAndGivesItBack() {
        Block core = core();
        interact(owner, Action.RIGHT_CLICK_BLOCK, core);
        // Slot 4 of the home menu opens the confirm menu, and slot 26 there goes back without
        // removing anything.
        click(owner, 4);
        assertEquals(GuiCategory.DELETE_CONFIRM.getGuiName(), owner.getOpenInventory().getTitle());
        click(owner, 26);
        assertEquals(GuiCategory.HOME.getGuiName(), owner.getOpenInventory().getTitle());
        click(owner, 4);
        // Slot 18 of the confirm menu removes the claim.
        click(owner, 18);

        assertEquals("§cYou removed this claim.", last(owner));
        assertEquals(Material.AIR, core.getType());
        assertTrue(plugin.getClaims().isEmpty());
        assertTrue(YamlConfiguration.loadConfiguration(claimsFile()).getKeys(false).isEmpty());
        // The small tier gives its core back, here into the first free slot.
        assertEquals(Material.IRON_BLOCK, owner.getInventory().getItem(0).getType());
        assertFalse(place(other, Material.DIRT, 1, 1).isCancelled());
        int particles = world.getParticles().size();
        server.getScheduler().tick(10);
        // No new particles after removal means the claim's effects stopped.
        assertEquals(particles, world.getParticles().size());
    }

    @Test
    void aFullInventoryDropsTheCoreAtTheCore() {
        Block core = core();
        // Every slot is full, so the core cannot go into the inventory.
        for (int slot = 0; slot < owner.getInventory().getSize(); slot++) owner.getInventory().setItem(slot, new ItemStack(Material.DIRT));
        interact(owner, Action.RIGHT_CLICK_BLOCK, core);
        click(owner, 4);
        // Slot 0 of the confirm menu removes the claim as well.
        click(owner, 0);
        // The core item is dropped at the core's spot instead.
        assertEquals(Material.IRON_BLOCK, world.getDroppedItems().get(0).getType());
    }

    /** Restarts with update-url pointing at a loopback server that serves the given version, then stops that server. */
    void restartServing(String version) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/version", exchange -> {
            // A length of 0 sends the response chunked, without a length set in advance.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write((version + "\n").getBytes());
            exchange.close();
        });
        http.start();
        server.stop();
        String config = Files.readString(configFile().toPath());
        // The config is rewritten while the server is stopped. saveDefaultConfig leaves an
        // existing file as it is, so the next start reads this update-url.
        Files.writeString(configFile().toPath(), config.replaceFirst("update-url: .*", "update-url: http://127.0.0.1:" + http.getAddress().getPort() + "/version"));
        start();
        // The HTTP server can stop here, because the check ran during enable.
        http.stop(0);
    }

    @Test
    void operatorsAreToldOfANewerVersionAndOthersAreNot() throws IOException {
        restartServing("2.0");
        // An operator is told on joining, because 1.0 differs from the fetched 2.0.
        assertEquals("§b[PlayerProtections]§a There is a new update available. You are running on 1.0 but 2.0 is the latest version.", last(server.join("Op", true)));
        // The non-operator owner is not told.
        assertTrue(owner.getMessages().isEmpty());
    }

    @Test
    void nobodyIsToldWhenTheSameVersionIsServedOrTheFetchFails() throws IOException {
        // The same version is served, so the plug-in is not outdated.
        restartServing(plugin.getDescription().getVersion());
        assertTrue(server.join("Op", true).getMessages().isEmpty());

        // The setting now points at the loopback server that was stopped.
        restart();
        // The failed fetch leaves no version read, so even an operator is told nothing.
        assertTrue(server.join("Op", true).getMessages().isEmpty());
        // The plug-in still works after the failed check.
        assertFalse(place(owner, Material.IRON_BLOCK, 0, 0).isCancelled());
    }
}
