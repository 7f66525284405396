package me.jalvatix.playerprotections.objects;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.bukkit.inventory.ItemStack;

@Data
@AllArgsConstructor
public class ProtectionTier {

    /**
     * The tier's key in config.yml, and the last part of its place permission.
     */
    private String id;
    /**
     * The core item. Placing an item similar to it makes a claim of this tier.
     */
    private ItemStack block;
    /**
     * How many blocks the claim reaches from the core along X and Z.
     */
    private int size;
    private int maxMembers;
    /**
     * Whether removing the claim gives the core item back.
     */
    private boolean blockDrop;
}
