// A stand-in for the Bukkit server: it loads and enables a plug-in by its plugin.yml, keeps the
// online players and the worlds, and advances ticks through its scheduler.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;
import lombok.SneakyThrows;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    @Getter private final PluginManager pluginManager = new PluginManager();
    @Getter private final BukkitScheduler scheduler = new BukkitScheduler();
    private final File pluginsFolder;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<UUID, Player> players = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** Starts a server whose plug-ins keep their data in folders under pluginsFolder. */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    /** Loads the plug-in in a jar or classes folder by its plugin.yml, and enables it. */
    @SneakyThrows
    public JavaPlugin load(File jarOrFolder) {
        URLClassLoader loader = new URLClassLoader(new URL[] {jarOrFolder.toURI().toURL()}, getClass().getClassLoader());
        YamlConfiguration yml;
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream())) {
            yml = YamlConfiguration.loadConfiguration(reader);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml.getString("name"), yml.getString("version"), yml.getString("main"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()), loader);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plug-in, as a server does when it stops. */
    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** A player joins the world "world" at 0, 64, 0 and PlayerJoinEvent fires. */
    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(getWorld("world"), 0, 64, 0));
        players.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }
}
