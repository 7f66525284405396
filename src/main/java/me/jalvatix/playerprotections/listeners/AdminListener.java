/*
 * Tells operators when they join that a plugin update is available, giving the running version and
 * the latest fetched version from the plugin's update checker.
 */
package me.jalvatix.playerprotections.listeners;

import me.jalvatix.playerprotections.PlayerProtections;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class AdminListener implements Listener {

    private PlayerProtections instance;

    public AdminListener(PlayerProtections instance) {
        this.instance = instance;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only operators get the notice. The checker is queried on every join, so no message is
        // sent while isOutdated is false.
        if (event.getPlayer().isOp()) {
            if (this.instance.getUpdateChecker().isOutdated()) {
                event.getPlayer().sendMessage("§b[PlayerProtections]§a There is a new update available. You are running on " + this.instance.getUpdateChecker().getCurrentVersion()+" but " + this.instance.getUpdateChecker().getFetchedVersion()+" is the latest version.");
            }
        }
    }
}
