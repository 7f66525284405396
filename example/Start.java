// Starts the Bukkit stand-in on a new data folder with the built plug-in jar, lets an operator
// place a core of the first configured tier and right-click it, prints what the player is told
// and the menu that opens, then stops the server.
import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Start {

    public static void main(String[] args) throws Exception {
        Server server = new Server(Files.createTempDirectory("plugins").toFile());
        JavaPlugin plugin = server.load(new File(args.length > 0 ? args[0] : "target/PlayerProtections-1.0.jar"));
        Player player = server.join("Steve", true);

        ConfigurationSection tiers = plugin.getConfig().getConfigurationSection("tiers");
        Material core = Material.valueOf(tiers.getString(tiers.getKeys(false).iterator().next() + ".block"));
        Block block = server.getWorld("world").getBlockAt(10, 64, 10);
        block.setType(core);
        Bukkit.getPluginManager().callEvent(new BlockPlaceEvent(block, player, new ItemStack(core)));
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND));

        Inventory menu = player.getOpenInventory().getTopInventory();
        System.out.println("Menu " + player.getOpenInventory().getTitle() + ":");
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item != null) System.out.println("  slot " + slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
        }
        server.stop();
    }
}
