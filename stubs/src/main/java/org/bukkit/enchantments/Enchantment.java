// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.enchantments;

public enum Enchantment {
    DURABILITY
}
