// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.inventory.meta;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** A player head's meta: the name of the player whose head it shows. */
@Data
@EqualsAndHashCode(callSuper = true)
public class SkullMeta extends ItemMeta {

    private String owner;
}
