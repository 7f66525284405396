// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.event.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

@AllArgsConstructor
public class EntityExplodeEvent extends Event implements Cancellable {

    private final List<Block> blocks;

    /** The blocks the explosion destroys; handlers may take some out. */
    public List<Block> blockList() {
        return blocks;
    }
}
