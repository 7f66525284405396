// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import org.bukkit.Location;

@Getter
@AllArgsConstructor
public class Entity {

    private final EntityType type;
    @Setter private Location location;
}
