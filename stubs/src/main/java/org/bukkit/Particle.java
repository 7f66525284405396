// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit;

public enum Particle {
    BARRIER, ENCHANTMENT_TABLE, FIREWORKS_SPARK, CLOUD
}
