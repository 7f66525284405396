// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.inventory;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

@Getter
@EqualsAndHashCode
public class ItemStack {

    private final Material type;
    private final int amount;
    private ItemMeta itemMeta;

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.itemMeta = type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    /** A copy: changes count only once given back through setItemMeta. */
    public ItemMeta getItemMeta() {
        return itemMeta.clone();
    }

    public void setItemMeta(ItemMeta itemMeta) {
        this.itemMeta = itemMeta.clone();
    }

    /** The same item, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && itemMeta.equals(other.itemMeta);
    }
}
