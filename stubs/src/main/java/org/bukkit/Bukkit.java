// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Forwards calls to the last Server made; unlike Bukkit, createInventory ignores owner and allows
 * size zero or above 54.
 */
public final class Bukkit {

    /** The running server, set when it starts. */
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static Inventory createInventory(Player owner, int size, String title) {
        if (size % 9 != 0) throw new IllegalArgumentException("Chest inventories hold a multiple of 9 slots, not " + size);
        return new Inventory(size, title);
    }
}
