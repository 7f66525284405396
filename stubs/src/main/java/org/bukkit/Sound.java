// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, BLOCK_ANVIL_USE, ENTITY_VILLAGER_NO, ENTITY_WITHER_BREAK_BLOCK
}
