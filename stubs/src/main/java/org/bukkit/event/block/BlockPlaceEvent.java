// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.event.block;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

@Getter
@AllArgsConstructor
public class BlockPlaceEvent extends Event implements Cancellable {

    private final Block block;
    private final Player player;
    private final ItemStack itemInHand;
}
