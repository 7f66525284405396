/*
 * Loads the plug-in's state when the server enables it and writes it back when the server disables
 * it. On enable it copies the default config if none exists and builds a DataReader, which reads
 * the tiers and claims.yml. It then puts each stored claim into the claims map under its id and
 * enables it, registers the two listeners, and runs one update check. On disable, each claim in
 * the map saves itself. Lombok generates getters for the maps, the reader and the checker.
 */
package me.jalvatix.playerprotections;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.Getter;
import me.jalvatix.playerprotections.listeners.AdminListener;
import me.jalvatix.playerprotections.listeners.ProtectionListener;
import me.jalvatix.playerprotections.objects.ProtectionClaim;
import me.jalvatix.playerprotections.utils.DataReader;
import me.jalvatix.playerprotections.utils.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

@Getter
public class PlayerProtections extends JavaPlugin {

    private HashMap<Integer, ProtectionClaim> claims = new HashMap<>();
    private HashMap<String, ArrayList<ProtectionClaim>> claimsByOwner = new HashMap<>(); // owner UUID -> claims
    private DataReader dataReader;
    private UpdateChecker updateChecker;

    @Override
    public void onEnable() {
        // This must run first, because the DataReader constructor reads the tiers section from
        // this config.
        saveDefaultConfig();
        dataReader = new DataReader(this);
        for (ProtectionClaim claim : dataReader.loadClaims()) {
            claims.put(claim.getId(), claim);
            claim.enable();
        }

        Bukkit.getPluginManager().registerEvents(new ProtectionListener(this), this);
        Bukkit.getPluginManager().registerEvents(new AdminListener(this), this);

        updateChecker = new UpdateChecker(this);
        // The fetch runs on the enabling thread with three-second connect and read timeouts, so an
        // unreachable update-url slows startup by up to that long.
        updateChecker.check();
    }

    /**
     * Settings and members changed in the menus are written only here.
     */
    @Override
    public void onDisable() {
        // Only claims still in the map get saved, so a claim that was removed from the map is not
        // written back here.
        for (ProtectionClaim claim : claims.values()) {
            claim.save();
        }
    }
}
