// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.event.player;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class PlayerTeleportEvent extends Event implements Cancellable {

    private final Player player;
    private final Location to;
    private final TeleportCause cause;

    public enum TeleportCause {
        ENDER_PEARL, CHORUS_FRUIT, COMMAND
    }
}
