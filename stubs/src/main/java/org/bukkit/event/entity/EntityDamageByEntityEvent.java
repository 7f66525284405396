// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.event.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class EntityDamageByEntityEvent extends Event implements Cancellable {

    private final Entity damager;
    private final Entity entity;
}
