// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.inventory;

import lombok.Getter;

public class Inventory {

    @Getter private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Empties every slot that holds an equal stack. */
    public void remove(ItemStack item) {
        for (int slot = 0; slot < items.length; slot++) {
            if (item.equals(items[slot])) items[slot] = null;
        }
    }

    /** The first empty slot, or -1 when every slot holds an item. */
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) return slot;
        }
        return -1;
    }
}
