// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.event.block;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@Getter
@AllArgsConstructor
public class BlockPistonRetractEvent extends Event implements Cancellable {

    /** The blocks that the piston moves. */
    private final List<Block> blocks;
}
