// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.Getter;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Records the messages (also printed) and particles that the player is shown; sounds are not
 * kept. Operators hold every permission, others those the host adds to getPermissions().
 */
@Getter
public class Player extends LivingEntity {

    private final UUID uniqueId;
    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private InventoryView openInventory;

    /** The UUID follows from the name, as on a server in offline mode. */
    public Player(String name, boolean op, Location location) {
        super(EntityType.PLAYER, location);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.name = name;
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    public void openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
    }

    public void closeInventory() {
        openInventory = null;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count) {
        particles.add(particle);
    }
}
