// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }
}
