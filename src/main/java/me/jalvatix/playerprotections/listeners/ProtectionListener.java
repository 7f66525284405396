/*
 * Turns placing a configured core block into a protection claim. onBlockPlace matches the held
 * item against the data reader's tiers and passes the first match to generateNewClaim. That method
 * checks the tier's place permission, picks an unused random id and adds the claim to the plugin's
 * shared claims map. An overlap with another claim in the same world cancels the placement and
 * removes the claim; otherwise the claim is enabled and saved.
 */
package me.jalvatix.playerprotections.listeners;

import java.util.Random;
import java.util.UUID;

import me.jalvatix.playerprotections.PlayerProtections;
import me.jalvatix.playerprotections.objects.ProtectionClaim;
import me.jalvatix.playerprotections.objects.ProtectionTier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class ProtectionListener implements Listener {

    private PlayerProtections instance;

    public ProtectionListener(PlayerProtections instance) {
        this.instance = instance;
    }

    /**
     * HIGHEST priority runs after handlers at other priorities, which may cancel the placement
     * first; a cancelled placement makes no claim.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        ItemStack item = event.getItemInHand();
        for (ProtectionTier tier : instance.getDataReader().getTiers()) {
            // isSimilar compares the items but ignores stack amount. The loop stops at the first
            // matching tier, so tier order decides which tier wins when more than one matches.
            if (item.isSimilar(tier.getBlock())) {
                generateNewClaim(event, player.getUniqueId().toString(), tier, block.getLocation());
                break;
            }
        }
    }

    private void generateNewClaim(BlockPlaceEvent event, String uuid, ProtectionTier tier, Location coreLocation) {
        Player player = Bukkit.getPlayer(UUID.fromString(uuid));
        if (!player.hasPermission("playerprotections.place." + tier.getId())) {
            player.sendMessage("§cYou don't have permission to place this core tier.");
            event.setCancelled(true);
        } else {
            // Ids fall between 1 and 999999, because nextInt(999999) yields 0 to 999998 and one is
            // added.
            int id = new Random().nextInt(999999) + 1;
            // Retry with a new random id if this one is already taken
            if (this.instance.getClaims().containsKey(id)) {
                generateNewClaim(event, uuid, tier, coreLocation);
            } else {
                ProtectionClaim claim = new ProtectionClaim(id, this.instance, uuid, player.getName(), tier, coreLocation);
                // The claim enters the shared map before the overlap scan, so the loop must skip
                // its own id and must remove the claim again if an overlap is found.
                this.instance.getClaims().put(id, claim);
                boolean x_overlapping;
                boolean z_overlapping;
                for (ProtectionClaim existing : this.instance.getClaims().values()) {
                    if (existing.getId() != claim.getId()) {
                        // Worlds are compared by name, so a claim in another world never blocks
                        // this one.
                        if (existing.getCoreLocation().getWorld().getName().equals(claim.getCoreLocation().getWorld().getName())) {
                            x_overlapping = false;
                            // Two claims overlap only when they share at least one protected X
                            // value and also at least one protected Z value. For example, X sets
                            // 0..10 and 10..20 share 10, but the claims still don't overlap if
                            // their Z sets are disjoint.
                            for (int x : existing.getProtectedXblocks()) {
                                if (claim.getProtectedXblocks().contains(x)) {
                                    x_overlapping = true;
                                    break;
                                }
                            }
                            z_overlapping = false;
                            for (int z : existing.getProtectedZblocks()) {
                                if (claim.getProtectedZblocks().contains(z)) {
                                    z_overlapping = true;
                                    break;
                                }
                            }
                            if (x_overlapping && z_overlapping) {
                                player.sendMessage("§cCan't claim. This Protection Core is overlapping an existing claim.");
                                event.setCancelled(true);
                                this.instance.getClaims().remove(id);
                                return;
                            }
                        }
                    }
                }
                // This point is reached only after every other claim was checked with no overlap.
                player.sendMessage("§aYou placed a new Protection Core.");
                claim.enable();
                this.instance.getDataReader().saveClaim(claim);
            }
        }
    }
}
