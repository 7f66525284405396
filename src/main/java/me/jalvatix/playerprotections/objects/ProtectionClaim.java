/*
 * Keeps one land claim: a square of columns around a core block, whose owner and members may act
 * freely while settings decide what everyone else may do. After construction, enable() files the
 * claim under its owner, registers it as a Bukkit listener and starts a repeating particle task,
 * and disable() undoes all three. Each claim listens on its own, so every event reaches every
 * enabled claim, and each one checks only its own area via isLocationInClaim. Owners manage the
 * claim through chest menus built by openGui, and the inCoreGui list ties a player's menu clicks
 * to the one claim whose core they opened.
 */
package me.jalvatix.playerprotections.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Data;
import me.jalvatix.playerprotections.PlayerProtections;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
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
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

@Data
public class ProtectionClaim implements Listener {

    private int id;
    private PlayerProtections instance;

    private String owner;
    private String ownerName;
    private ProtectionTier tier;
    private Location coreLocation;

    /**
     * Edge coordinates filled once by calculateSpace; only the particle task reads them, through
     * their minimum and maximum, while isLocationInClaim works from the tier size directly.
     */
    private ArrayList<Integer> protectedXblocks = new ArrayList<>();
    private ArrayList<Integer> protectedZblocks = new ArrayList<>();

    /**
     * Keyed by member UUID string with the display name as value; the owner is not stored here,
     * and isMember checks the owner on its own.
     */
    private HashMap<String, String> members = new HashMap<>(); // String -> UUID, String -> name
    /**
     * UUID strings of players whose open menu belongs to this claim; onGuiClick ignores clicks
     * from anyone not listed here.
     */
    private ArrayList<String> inCoreGui = new ArrayList<>();

    /**
     * Each setting left false denies that action to players who are neither owner nor member; the
     * menu toggles flip them at run time.
     */
    private boolean setting_build = false;
    private boolean setting_interact = false;
    private boolean setting_crops = false;
    private boolean setting_mobs_passive = false;
    private boolean setting_mobs_hostile = false;
    private boolean setting_tnt = false;
    private boolean setting_pvp = false;
    private boolean setting_teleport = false;
    /**
     * When true, the particle task draws the claim border for the owner while they are online.
     */
    private boolean visualize;

    /**
     * Id of the repeating particle task, kept so disable() can cancel it.
     */
    private int taskId;

    public ProtectionClaim(int id, PlayerProtections instance, String owner, String ownerName, ProtectionTier tier, Location coreLocation) {
        this.id = id;
        this.instance = instance;
        this.owner = owner;
        this.ownerName = ownerName;
        this.tier = tier;
        this.coreLocation = coreLocation;

        // Must run after tier and coreLocation are assigned, since it reads both.
        calculateSpace();
    }

    /**
     * Adds the claim to its owner's list, registers its handlers and starts the particle task; a
     * second call would list and register it twice.
     */
    public void enable() {
        ArrayList<ProtectionClaim> claimList;
        if (instance.getClaimsByOwner().containsKey(owner)) {
            claimList = instance.getClaimsByOwner().get(owner);
        } else {
            claimList = new ArrayList<>();
        }
        // The list is put back after adding, so a newly made list is stored under the owner key.
        claimList.add(this);
        instance.getClaimsByOwner().put(owner, claimList);

        Bukkit.getPluginManager().registerEvents(this, instance);
        displayParticles();
    }

    /**
     * Reverses enable(): handlers off, particle task cancelled, claim dropped from the owner's
     * list. The owner's list must exist, meaning enable() must have run first, or claimList is
     * null here.
     */
    public void disable() {
        HandlerList.unregisterAll(this);
        Bukkit.getScheduler().cancelTask(taskId);

        ArrayList<ProtectionClaim> claimList = instance.getClaimsByOwner().get(owner);
        claimList.remove(this);
        instance.getClaimsByOwner().put(owner, claimList);
    }

    public void save() {
        instance.getDataReader().saveClaim(this);
    }

    /**
     * True for any key in members or for the owner's UUID string; names are not compared.
     */
    public boolean isMember(String uuid) {
        if (members.containsKey(uuid) || owner.equals(uuid)) {
            return true;
        } else return false;
    }

    /**
     * Schedules a task that runs every 2 ticks with no delay, giving a full spark circle every 32
     * ticks. Fields of the anonymous class are set once when scheduled, so the border and
     * locations do not follow later changes to coreLocation or tier.
     */
    private void displayParticles() {
        taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(instance, new Runnable() {

            // Both points are offset by half a block on x and z to sit over the centre of the core
            // block rather than its corner.
            Location sparkLoc = coreLocation.clone().add(0.5, 0.7, 0.5);
            Location enchLoc = coreLocation.clone().add(0.5, 0.5, 0.5);

            // Counts down from 15 to 0, one spark position per run. Starting at 16, the first run
            // draws no spark; at 0 the value is reset to 16 and then decremented to 15, so the
            // cycle repeats.
            int time = 16;

            int claimSize = tier.getSize();
            int coreX = coreLocation.getBlockX();
            int coreZ = coreLocation.getBlockZ();
            // Collections.min and max throw on an empty list; for a tier size of 0 or more
            // calculateSpace always adds the core coordinate, so the lists are never empty.
            int claimMinX = Collections.min(protectedXblocks);
            int claimMaxX = Collections.max(protectedXblocks);
            int claimMinZ = Collections.min(protectedZblocks);
            int claimMaxZ = Collections.max(protectedZblocks);

            @Override
            public void run() {
                // The border is sent only to the owner, as BARRIER particles across three rows
                // from the owner's feet, so it moves up and down with them.
                if (visualize) {
                    Player player = Bukkit.getPlayer(UUID.fromString(owner));
                    if (player != null) {
                        int playerY = player.getLocation().getBlockY();
                        // Example: an owner standing at y 70 sees rows at y 70, 71 and 72.
                        for (int y = playerY; y < playerY + 3; y++) {
                            for (int x = claimMinX; x < claimMaxX; x++) {
                                player.spawnParticle(Particle.BARRIER, x, y, claimMaxZ, 1);
                                player.spawnParticle(Particle.BARRIER, x, y, claimMinZ, 1);
                            }
                            for (int z = claimMinZ; z < claimMaxZ; z++) {
                                player.spawnParticle(Particle.BARRIER, claimMaxX, y, z, 1);
                                player.spawnParticle(Particle.BARRIER, claimMinX, y, z, 1);
                            }
                        }
                    }
                }

                // An enchantment-table particle appears over the core on every run, whether or not
                // visualize is on.
                enchLoc.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, enchLoc, 1, 0, 0, 0, 3);

                // Each count places a spark at a fixed offset from sparkLoc, so one spark walks
                // round the core point by point as time falls.
                if (time == 15) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0.8, 0, 0), 1, 0, 0, 0, 0);
                if (time == 14) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0.75, 0, 0.43), 1, 0, 0, 0, 0);
                if (time == 13) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0.65, 0, 0.65), 1, 0, 0, 0, 0);
                if (time == 12) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0.43, 0, 0.75), 1, 0, 0, 0, 0);
                if (time == 11) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0, 0, 0.8), 1, 0, 0, 0, 0);
                if (time == 10) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(-0.43, 0, 0.75), 1, 0, 0, 0, 0);
                if (time == 9) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(-0.65, 0, 0.65), 1, 0, 0, 0, 0);
                if (time == 8) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(-0.75, 0, 0.43), 1, 0, 0, 0, 0);
                if (time == 7) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(-0.8, 0, 0), 1, 0, 0, 0, 0);
                if (time == 6) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(-0.75, 0, -0.43), 1, 0, 0, 0, 0);
                if (time == 5) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(-0.65, 0, -0.65), 1, 0, 0, 0, 0);
                if (time == 4) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(-0.43, 0, -0.75), 1, 0, 0, 0, 0);
                if (time == 3) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0, 0, -0.8), 1, 0, 0, 0, 0);
                if (time == 2) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0.43, 0, -0.75), 1, 0, 0, 0, 0);
                if (time == 1) sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0.65, 0, -0.65), 1, 0, 0, 0, 0);
                // Count 0 draws the last point and restarts the cycle; the decrement below then
                // makes the next value 15.
                if (time == 0) {
                    sparkLoc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, sparkLoc.clone().add(0.75, 0, -0.43), 1, 0, 0, 0, 0);
                    time = 16;
                }
                time--;
            }
        }, 0L, 2L);
    }

    /**
     * Fills the two coordinate lists from core minus size to core plus size. Both loops start at
     * the core coordinate, so it appears twice; only min and max are read, so this has no effect.
     * Example: core x 100 with size 5 gives 100..105 then 100..95, 13 entries, min 95 and max 105.
     */
    private void calculateSpace() {
        // Calculating with Xblocks
        for (int x1 = coreLocation.getBlockX(); x1 <= coreLocation.getBlockX() + tier.getSize(); x1++) {
            protectedXblocks.add(x1);
        }
        for (int x2 = coreLocation.getBlockX(); x2 >= coreLocation.getBlockX() - tier.getSize(); x2--) {
            protectedXblocks.add(x2);
        }

        // Calculating with Zblocks
        for (int z1 = coreLocation.getBlockZ(); z1 <= coreLocation.getBlockZ() + tier.getSize(); z1++) {
            protectedZblocks.add(z1);
        }
        for (int z2 = coreLocation.getBlockZ(); z2 >= coreLocation.getBlockZ() - tier.getSize(); z2--) {
            protectedZblocks.add(z2);
        }
    }

    /**
     * Not marked ignoreCancelled, so it also sees placements other handlers already cancelled;
     * returning for a member leaves any such earlier cancellation in place.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        String uuid = player.getUniqueId().toString();
        Location blockLoc = event.getBlock().getLocation();

        if (isLocationInClaim(blockLoc)) {
            if (!setting_build) {
                // With building off, owner and members may still build; everyone else is stopped
                // and told why.
                if (isMember(uuid)) return;
                event.setCancelled(true);
                player.sendMessage("§cYou can't build in this claim.");
            }
        }
    }

    /**
     * Stops any piston push that would move the core block, for every player and any location; the
     * retract handler below does the same for pulls.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        if (event.getBlocks().contains(coreLocation.getBlock())) event.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        if (event.getBlocks().contains(coreLocation.getBlock())) event.setCancelled(true);
    }

    /**
     * Only attacks by a player in person are handled; damage from arrows or other projectiles has
     * a non-player damager and returns at once. The protected player is judged by where the target
     * stands, not the attacker.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;
        Player player = (Player) event.getDamager();

        if (event.getEntity() instanceof Player) {
            Player target = (Player) event.getEntity();
            if (isLocationInClaim(target.getLocation())) {
                if (!setting_pvp) {
                    if (isMember(player.getUniqueId().toString())) return;
                    event.setCancelled(true);
                    player.sendMessage("§cYou can't hurt players in this claim.");
                }
            }
        } else {
            Entity mob = event.getEntity();
            if (isLocationInClaim(mob.getLocation())) {
                // Members may hit any mob in the claim; this check precedes the mob type test.
                if (isMember(player.getUniqueId().toString())) return;

                // Non-living entities such as item frames fall through with no check at all;
                // Monster decides hostile, and every other living entity counts as passive.
                if (mob instanceof LivingEntity) {
                    if (mob instanceof Monster) {
                        if (!setting_mobs_hostile) {
                            event.setCancelled(true);
                            player.sendMessage("§cYou can't hurt hostile mobs in this claim.");
                        }
                    } else {
                        if (!setting_mobs_passive) {
                            event.setCancelled(true);
                            player.sendMessage("§cYou can't hurt passive mobs in this claim.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Covers TNT lit by a burning arrow, which arrives as a block change by the arrow. A member
     * shooter is let through; an arrow shot by a non-player, or by a non-member, is cancelled
     * while TNT is off.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onArrowIgniteTnt(EntityChangeBlockEvent event) {
        if (event.getEntityType() != EntityType.ARROW) return;
        Arrow arrow = (Arrow) event.getEntity();
        Block block = event.getBlock();

        if (isLocationInClaim(block.getLocation()) && block.getType() == Material.TNT) {
            if (!setting_tnt) {
                // The shooter is checked only when it is a player; any other shooter skips this
                // block and the change is cancelled.
                if (arrow.getShooter() instanceof Player) {
                    Player player = (Player) arrow.getShooter();
                    if (isMember(player.getUniqueId().toString())) return;
                }
                event.setCancelled(true);
            }
        }
    }

    /**
     * Removes the core block from every explosion's block list so it is never destroyed; other
     * blocks in the claim can still be blown up here.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onCoreExplode(EntityExplodeEvent event) {
        // Iterating over a copy lets the real list be edited in the loop without a
        // ConcurrentModificationException.
        List<Block> blockListCopy = new ArrayList<>();
        blockListCopy.addAll(event.blockList());

        for (Block block : blockListCopy) {
            // Location.equals also compares yaw and pitch, so this match holds only when
            // coreLocation holds whole block coordinates with zero yaw and pitch, as
            // Block.getLocation returns.
            if (block.getLocation().equals(coreLocation)) event.blockList().remove(block);
        }
    }

    /**
     * Owner and members pass freely; for others three things are gated: trampling farmland,
     * stepping on pressure plates or tripwire, and, on right-click, lighting TNT or using buttons
     * and levers. Other blocks such as doors or chests are not checked here.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Bukkit fires the interact event once per hand; skipping the off hand keeps the checks
        // and messages from running twice.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        if (block == null) return;

        Material type = block.getType();

        if (isLocationInClaim(block.getLocation())) {
            if (isMember(player.getUniqueId().toString())) return;

            // PHYSICAL is the action for stepping on a block, so farmland here means trampling
            // crops.
            if (event.getAction() == Action.PHYSICAL) {
                if (block.getType() == Material.FARMLAND) {
                    event.setCancelled(!setting_crops);
                    if (!setting_crops) player.sendMessage("§cYou don't have permission to destroy crops in this claim.");
                } else {
                    // The suffix match covers every pressure plate variant without listing each
                    // material.
                    if (type.toString().endsWith("_PRESSURE_PLATE") || type == Material.TRIPWIRE) {
                        event.setCancelled(!setting_interact);
                        if (!setting_interact) player.sendMessage("§cYou don't have permission to interact in this claim.");
                    }
                }
            } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
                // TNT is gated only when the main hand holds flint and steel or a fire charge;
                // right-clicking it with anything else is allowed.
                if (type == Material.TNT) {
                    if (player.getInventory().getItemInMainHand().getType() == Material.FLINT_AND_STEEL
                    || player.getInventory().getItemInMainHand().getType() == Material.FIRE_CHARGE) {
                        event.setCancelled(!setting_tnt);
                        if (!setting_tnt) player.sendMessage("§cYou can't ignite TNT's in this claim.");
                    }
                } else {
                    if (type.toString().endsWith("_BUTTON") || type == Material.LEVER) {
                        event.setCancelled(!setting_interact);
                        if (!setting_interact) player.sendMessage("§cYou don't have permission to interact in this claim.");
                    }
                }
            }
        }
    }

    /**
     * Only ender pearl and chorus fruit teleports are checked, and by destination: a non-member
     * may still pearl out of a claim, but not into it.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT && event.getCause() != PlayerTeleportEvent.TeleportCause.ENDER_PEARL) return;

        if (isLocationInClaim(event.getTo())) {
            Player player = event.getPlayer();
            if (isMember(player.getUniqueId().toString())) return;

            event.setCancelled(!setting_teleport);
            if (!setting_teleport) player.sendMessage("§cYou can't teleport inside this claim.");
        }
    }

    /**
     * Opens the home menu when the core is right-clicked by the owner or a server operator;
     * members are refused.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onCoreRightClick(PlayerInteractEvent event) {
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;
        Player player = event.getPlayer();
        Action action = event.getAction();
        Block clicked = event.getClickedBlock();
        if (clicked == null) return;

        if (clicked.getLocation().equals(coreLocation) && action == Action.RIGHT_CLICK_BLOCK) {
            if (!player.getUniqueId().toString().equals(owner) && !player.isOp()) {
                player.sendMessage("§cYou don't have permission to manage this claim.");
            } else {
                // Removing the player from every claim's list first makes sure only this claim
                // answers their next menu clicks, since each claim's onGuiClick sees every click.
                for (ProtectionClaim claim : instance.getClaims().values()) {
                    claim.getInCoreGui().remove(player.getUniqueId().toString());
                }
                inCoreGui.add(player.getUniqueId().toString());
                openGui(player, GuiCategory.HOME);
            }
        }
    }

    /**
     * Places one head per member name from slot 0, skipping slot 8. Example: 10 members fill slots
     * 0 to 7, then 9 and 10.
     */
    private void fillMembersGui(Inventory menu) {
        int count = -1;

        for (String name : members.values()) {
            // Slot 8 is reserved for the return button
            if (++count == 8) count++;

            // The lore tells the owner that clicking a head removes that member, which onGuiClick
            // handles.
            ItemStack skull = formatItem(Material.PLAYER_HEAD, 1, (short) 0, false, "§a" + name, Arrays.asList("§7Click to kick this player"));
            SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
            // The head stores the member's name, which onGuiClick later reads back to find the
            // member to remove.
            skullMeta.setOwner(name);
            skull.setItemMeta(skullMeta);

            menu.setItem(count, skull);
        }
    }

    /**
     * Builds a fresh inventory for the chosen category and opens it; onGuiClick later tells the
     * menus apart by their titles and the buttons by their materials, so each material may appear
     * only once per menu, the delete menu's repeated yes and no tiles excepted.
     */
    public void openGui(Player player, GuiCategory category) {
        Inventory menu = Bukkit.createInventory(player, category.getGuiSize(), category.getGuiName());

        if (category == GuiCategory.HOME) {
            // The tier id is shown with its first letter capitalised; for example an id of "gold"
            // shows as "Gold".
            menu.setItem(0, formatItem(Material.ENDER_EYE, 1, (short) 0, false, "§aOverview", Arrays.asList("§7Tier: §f" + tier.getId().substring(0, 1).toUpperCase() + tier.getId().substring(1),
                    "§7Radius: §f" + tier.getSize(), "§7Members: §f" + members.size() + "/" + tier.getMaxMembers())));
            menu.setItem(1, formatItem(Material.REDSTONE, 1, (short) 0, false, "§aSettings", Arrays.asList("§7Manage your claim settings", "§7like Build, PVP, ...")));
            menu.setItem(2, formatItem(Material.PLAYER_HEAD, 1, (short) 0, false, "§aMembers", Arrays.asList("§7View and edit your", "§7claim members.")));
            menu.setItem(3, formatItem(Material.ITEM_FRAME, 1, (short) 0, false, "§aVisualize", (visualize ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(4, formatItem(Material.TNT, 1, (short) 0, false, "§c§lRemove", Arrays.asList("§7Removes this claim", "§cWarning! §7It can't be undone.")));
            menu.setItem(8, formatItem(Material.BARRIER, 1, (short) 0, false, "§cClose", null));

        } else if (category == GuiCategory.SETTINGS) {
            // Enabled settings are drawn with a hidden enchantment glint and an "Enabled" line,
            // disabled ones plainly with "Disabled".
            menu.setItem(0, formatItem(Material.BRICK, 1, (short) 0, setting_build, "§eBuilding", (setting_build ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(1, formatItem(Material.REDSTONE, 1, (short) 0, setting_interact, "§eInteracting", (setting_interact ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(2, formatItem(Material.WHEAT_SEEDS, 1, (short) 0, setting_crops, "§eCrops destroying", (setting_crops ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(3, formatItem(Material.ROTTEN_FLESH, 1, (short) 0, setting_mobs_hostile, "§eHostile mobs hitting", (setting_mobs_hostile ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(4, formatItem(Material.BEEF, 1, (short) 0, setting_mobs_passive, "§ePassive mobs hitting", (setting_mobs_passive ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(5, formatItem(Material.TNT, 1, (short) 0, setting_tnt, "§eTNT igniting", (setting_tnt ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(6, formatItem(Material.IRON_SWORD, 1, (short) 0, setting_pvp, "§ePVP", (setting_pvp ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            // Teleport sits in slot 9, the start of the second row, because slot 8 holds the
            // return button.
            menu.setItem(9, formatItem(Material.ENDER_PEARL, 1, (short) 0, setting_teleport, "§eTeleport", (setting_teleport ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            menu.setItem(8, formatItem(Material.RED_BED, 1, (short) 0, false, "§cReturn to home", null));

        } else if (category == GuiCategory.MEMBERS) {
            fillMembersGui(menu);
            menu.setItem(8, formatItem(Material.RED_BED, 1, (short) 0, false, "§cReturn to home", null));

        } else if (category == GuiCategory.DELETE_CONFIRM) {
            // Three columns of yes tiles on the left, three of no tiles on the right, and the TNT
            // icon in the centre slot 13; the slot numbers assume a three-row, 27-slot menu.
            ItemStack yes = formatItem(Material.EMERALD_BLOCK, 1, (short) 0, false, "§a§lYes", null);
            ItemStack no = formatItem(Material.REDSTONE_BLOCK, 1, (short) 0, false, "§c§lNo", null);

            menu.setItem(0, yes);
            menu.setItem(1, yes);
            menu.setItem(2, yes);

            menu.setItem(6, no);
            menu.setItem(7, no);
            menu.setItem(8, no);

            menu.setItem(9, yes);
            menu.setItem(10, yes);
            menu.setItem(11, yes);

            menu.setItem(13, formatItem(Material.TNT, 1, (short) 0, false, "§c§lRemove", Arrays.asList("§7Removes this claim", "§cWarning! §7It can't be undone.")));

            menu.setItem(15, no);
            menu.setItem(16, no);
            menu.setItem(17, no);

            menu.setItem(18, yes);
            menu.setItem(19, yes);
            menu.setItem(20, yes);

            menu.setItem(24, no);
            menu.setItem(25, no);
            menu.setItem(26, no);
        }

        player.openInventory(menu);
    }

    /**
     * No ignoreCancelled here, so it acts on every click by a player in this claim's inCoreGui
     * list. Menus are told apart by the view title and buttons by the clicked item's material.
     */
    @EventHandler
    public void onGuiClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        Inventory inventory = event.getInventory();
        Inventory menu = event.getClickedInventory();
        ItemStack clicked = event.getCurrentItem();

        // Players not tied to this claim are skipped, so other claims' listeners leave their
        // clicks alone.
        if (!inCoreGui.contains(player.getUniqueId().toString())) return;
        if (clicked == null) return;

        // Cancelling keeps players from taking or moving the menu items.
        if (event.getView().getTitle().equals(GuiCategory.HOME.getGuiName())
                || event.getView().getTitle().equals(GuiCategory.SETTINGS.getGuiName())
                || event.getView().getTitle().equals(GuiCategory.MEMBERS.getGuiName())
                || event.getView().getTitle().equals(GuiCategory.DELETE_CONFIRM.getGuiName())) event.setCancelled(true);
        // A click in the player's own inventory is cancelled too, but is no button.
        if (menu != inventory) return;

        // The redstone here means Settings; in the settings menu the same material means
        // Interacting, which the title check keeps apart.
        if (event.getView().getTitle().equals(GuiCategory.HOME.getGuiName())) {
            if (clicked.getType() == Material.BARRIER) {
                player.closeInventory();
            } else if (clicked.getType() == Material.REDSTONE) {
                openGui(player, GuiCategory.SETTINGS);
            } else if (clicked.getType() == Material.PLAYER_HEAD) {
                openGui(player, GuiCategory.MEMBERS);

            } else if (clicked.getType() == Material.ITEM_FRAME) {
                // The new value takes effect on the particle task's next run, since the task reads
                // the field each time; the button is redrawn in place so the menu stays open.
                visualize = !visualize;
                menu.setItem(event.getRawSlot(), formatItem(Material.ITEM_FRAME, 1, (short) 0, false, "§aVisualize", (visualize ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
                player.playSound(coreLocation, Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);

            } else if (clicked.getType() == Material.TNT) {
                openGui(player, GuiCategory.DELETE_CONFIRM);
            }
        } else if (event.getView().getTitle().equals(GuiCategory.SETTINGS.getGuiName())) {
            if (clicked.getType() == Material.RED_BED) {
                openGui(player, GuiCategory.HOME);
                return;

            } else if (clicked.getType() == Material.BRICK) {
                setting_build = !setting_build;
                menu.setItem(event.getRawSlot(), formatItem(Material.BRICK, 1, (short) 0, setting_build, "§eBuilding", (setting_build ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            } else if (clicked.getType() == Material.REDSTONE) {
                setting_interact = !setting_interact;
                menu.setItem(event.getRawSlot(), formatItem(Material.REDSTONE, 1, (short) 0, setting_interact, "§eInteracting", (setting_interact ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            } else if (clicked.getType() == Material.WHEAT_SEEDS) {
                setting_crops = !setting_crops;
                menu.setItem(event.getRawSlot(), formatItem(Material.WHEAT_SEEDS, 1, (short) 0, setting_crops, "§eCrops destroying", (setting_crops ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            } else if (clicked.getType() == Material.ROTTEN_FLESH) {
                setting_mobs_hostile = !setting_mobs_hostile;
                menu.setItem(event.getRawSlot(), formatItem(Material.ROTTEN_FLESH, 1, (short) 0, setting_mobs_hostile, "§eHostile mobs hitting", (setting_mobs_hostile ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            } else if (clicked.getType() == Material.BEEF) {
                setting_mobs_passive = !setting_mobs_passive;
                menu.setItem(event.getRawSlot(), formatItem(Material.BEEF, 1, (short) 0, setting_mobs_passive, "§ePassive mobs hitting", (setting_mobs_passive ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            } else if (clicked.getType() == Material.TNT) {
                setting_tnt = !setting_tnt;
                menu.setItem(event.getRawSlot(), formatItem(Material.TNT, 1, (short) 0, setting_tnt, "§eTNT igniting", (setting_tnt ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            } else if (clicked.getType() == Material.IRON_SWORD) {
                setting_pvp = !setting_pvp;
                menu.setItem(event.getRawSlot(), formatItem(Material.IRON_SWORD, 1, (short) 0, setting_pvp, "§ePVP", (setting_pvp ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            } else if (clicked.getType() == Material.ENDER_PEARL) {
                setting_teleport = !setting_teleport;
                menu.setItem(event.getRawSlot(), formatItem(Material.ENDER_PEARL, 1, (short) 0, setting_teleport, "§eTeleport", (setting_teleport ? Arrays.asList("§aEnabled") : Arrays.asList("§cDisabled"))));
            }
            // Plays for any click in the settings menu other than the return button, including
            // items that toggle nothing.
            player.playSound(coreLocation, Sound.BLOCK_ANVIL_USE, 1, 1);

        } else if (event.getView().getTitle().equals(GuiCategory.MEMBERS.getGuiName())) {
            if (clicked.getType() == Material.RED_BED) {
                openGui(player, GuiCategory.HOME);

            } else if (clicked.getType() == Material.PLAYER_HEAD) {
                // Removes the first member whose stored name matches the head's owner name; the
                // break stops the loop at once after changing the map it walks.
                SkullMeta meta = (SkullMeta) clicked.getItemMeta();
                for (Map.Entry<String, String> entry : members.entrySet()) {
                    if (entry.getValue().equals(meta.getOwner())) {
                        members.remove(entry.getKey());
                        break;
                    }
                }
                // Inventory.remove takes every stack matching the clicked item out of the menu.
                menu.remove(clicked);
                player.playSound(coreLocation, Sound.ENTITY_VILLAGER_NO, 1, 1);
                return;
            }

        } else if (event.getView().getTitle().equals(GuiCategory.DELETE_CONFIRM.getGuiName())) {
            if (clicked.getType() == Material.REDSTONE_BLOCK) {
                openGui(player, GuiCategory.HOME);

            } else if (clicked.getType() == Material.EMERALD_BLOCK) {
                // Deletion order: close the menu, clear the core block, drop the claim from the id
                // map, disable it, then delete its stored data.
                player.closeInventory();

                // Remove claim
                if (coreLocation.getBlock() != null) coreLocation.getBlock().setType(Material.AIR);
                // Removing from the id map before disable() means onCoreRightClick no longer
                // reaches this claim.
                instance.getClaims().remove(id);
                disable();

                // Remove from database
                instance.getDataReader().deleteClaim(this);

                // Drops Core block
                if (tier.isBlockDrop()) {
                    // firstEmpty returns -1 when the inventory is full, so the core item drops at
                    // the core instead of being lost.
                    int emptySlot = player.getInventory().firstEmpty();
                    if (emptySlot == -1) coreLocation.getWorld().dropItem(coreLocation, tier.getBlock());
                    else player.getInventory().setItem(emptySlot, tier.getBlock());
                }

                // VFX and SFX
                coreLocation.getWorld().playSound(coreLocation, Sound.ENTITY_WITHER_BREAK_BLOCK, 1, 1);
                coreLocation.getWorld().spawnParticle(Particle.CLOUD, coreLocation.clone().add(0.5, 1, 0.5), 70, 0.5, 0.5, 0.5);
                player.sendMessage("§cYou removed this claim.");
            }
        }
    }

    /**
     * Cancels any break of the core block, for the owner as well, so a claim is removed only
     * through the delete menu.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onCoreBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Location blockLoc = event.getBlock().getLocation();

        if (blockLoc.equals(coreLocation)) {
            player.sendMessage("§cYou can't break a Core block.");
            event.setCancelled(true);
        }
    }

    /**
     * Mirrors onBlockPlace, sharing the build setting and its message, and likewise not
     * ignoreCancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        String uuid = player.getUniqueId().toString();
        Location blockLoc = event.getBlock().getLocation();

        if (isLocationInClaim(blockLoc)) {
            if (!setting_build) {
                if (isMember(uuid)) return;
                event.setCancelled(true);
                player.sendMessage("§cYou can't build in this claim.");
            }
        }
    }

    /**
     * Tests a square of (2 × size + 1) block columns centred on the core, at any height, with both
     * ends included. Example: core x 100, z -20, size 5 covers x 95 to 105 and z -25 to -15; x 106
     * fails.
     */
    public boolean isLocationInClaim(Location loc) {
        boolean xdetected = false;
        if (loc.getBlockX() >= (coreLocation.getBlockX() - tier.getSize()) && loc.getBlockX() <= (coreLocation.getBlockX() + tier.getSize())) xdetected = true;

        boolean zdetected = false;
        if (loc.getBlockZ() >= (coreLocation.getBlockZ() - tier.getSize()) && loc.getBlockZ() <= (coreLocation.getBlockZ() + tier.getSize())) zdetected = true;

        // Worlds are matched by name, so a location in another world with the same x and z does
        // not count.
        if (xdetected && zdetected && loc.getWorld().getName().equals(coreLocation.getWorld().getName())) return true;
        else return false;
    }

    /**
     * Builds a menu item; names and lore have '&' colour codes translated, and null name or lore
     * leaves that part unset.
     */
    private ItemStack formatItem(Material itemMaterial, int itemQuantity, short itemData, boolean enchanted, String itemName, List<String> uncoloredLore) {
        ItemStack formattedItem = new ItemStack(itemMaterial, itemQuantity, itemData);
        ItemMeta formattedItemMeta = formattedItem.getItemMeta();

        if (itemName != null) formattedItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', itemName));
        // A hidden level-1 Unbreaking enchantment only adds the glint that marks an enabled
        // setting; the final true allows it on any item.
        if (enchanted) {
            formattedItemMeta.addEnchant(Enchantment.DURABILITY, 1, true);
            formattedItemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        // Hides attribute lines on every item, such as the damage shown on the iron sword.
        formattedItemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        if (uncoloredLore != null) {
            List<String> formattedItemLoreColored = new ArrayList<>();
            for (String lore : uncoloredLore) {
                formattedItemLoreColored.add(ChatColor.translateAlternateColorCodes('&', lore));
            }
            formattedItemMeta.setLore(formattedItemLoreColored);
        }

        formattedItem.setItemMeta(formattedItemMeta);
        return formattedItem;
    }
}
