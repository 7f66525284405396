// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.entity;

import lombok.Getter;
import org.bukkit.Location;

public class Arrow extends Entity {

    /** A player, or another source such as a dispenser. */
    @Getter private final Object shooter;

    public Arrow(Location location, Object shooter) {
        super(EntityType.ARROW, location);
        this.shooter = shooter;
    }
}
