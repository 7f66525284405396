// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.block;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

@RequiredArgsConstructor
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    @Getter @Setter private Material type = Material.AIR;

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
