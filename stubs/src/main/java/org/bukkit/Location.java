// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.SneakyThrows;
import org.bukkit.block.Block;

/** Equal when world, coordinates, yaw and pitch are. */
@Data
@AllArgsConstructor
public class Location implements Cloneable {

    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /** Moves this location and returns it. */
    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    @SneakyThrows
    public Location clone() {
        return (Location) super.clone();
    }
}
