// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.SneakyThrows;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * Unlike Bukkit, addEnchant ignores ignoreLevelRestriction and so accepts levels above the
 * enchantment's maximum, and it returns nothing instead of a boolean.
 */
@Data
public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new HashMap<>();
    private Set<ItemFlag> itemFlags = new HashSet<>();

    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
    }

    public void addItemFlags(ItemFlag... flags) {
        itemFlags.addAll(Arrays.asList(flags));
    }

    @Override
    @SneakyThrows
    public ItemMeta clone() {
        ItemMeta meta = (ItemMeta) super.clone();
        meta.enchants = new HashMap<>(enchants);
        meta.itemFlags = new HashSet<>(itemFlags);
        return meta;
    }
}
