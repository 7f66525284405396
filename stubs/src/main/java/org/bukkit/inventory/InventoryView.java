// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.inventory;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.bukkit.entity.Player;

/** The menu a player has open, with the title it was created with, above the player's inventory. */
@Getter
@AllArgsConstructor
public class InventoryView {

    private final Player player;
    private final Inventory topInventory;

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    public String getTitle() {
        return topInventory.getTitle();
    }
}
