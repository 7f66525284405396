// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ARROW, ZOMBIE, COW
}
