// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** Records the particles and dropped items that the world shows; sounds are not kept. */
@RequiredArgsConstructor
public class World {

    @Getter private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    @Getter private final List<Particle> particles = new ArrayList<>();
    @Getter private final List<ItemStack> droppedItems = new ArrayList<>();

    /** One Block object per position, made on first use. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), position -> new Block(this, x, y, z));
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 0);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        particles.add(particle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void dropItem(Location location, ItemStack item) {
        droppedItems.add(item);
    }
}
