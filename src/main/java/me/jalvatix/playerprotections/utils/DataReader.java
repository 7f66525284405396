/*
 * Turns each child of config.yml's tiers section into a ProtectionTier, keyed by id in config
 * order, and holds claims.yml in memory as a YamlConfiguration. loadClaims rebuilds claims from
 * that in-memory copy, looking up each claim's tier by id in the tier map. saveClaim and
 * deleteClaim change the copy and then rewrite the whole file. The constructor reads the tiers
 * before loading the claims file, so every tier exists before any claim looks it up.
 */
package me.jalvatix.playerprotections.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import me.jalvatix.playerprotections.PlayerProtections;
import me.jalvatix.playerprotections.objects.ProtectionClaim;
import me.jalvatix.playerprotections.objects.ProtectionTier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Reads the tiers from config.yml, and keeps the claims in claims.yml, one section per claim id.
 */
public class DataReader {

    /**
     * Gives access to the config, the data folder and the logger.
     */
    private PlayerProtections instance;

    /**
     * Insertion order follows getKeys(false), so getTiers returns the tiers in the order they
     * appear in the config.
     */
    private LinkedHashMap<String, ProtectionTier> tiers = new LinkedHashMap<>();
    private File claimsFile;
    /**
     * Loaded once in the constructor, and every write saves this copy. Any edit made to claims.yml
     * by hand while the plug-in runs is overwritten by the next save.
     */
    private YamlConfiguration claimsData;

    public DataReader(PlayerProtections instance) {
        this.instance = instance;

        // config.yml must have a tiers section, because this is null without one.
        ConfigurationSection tiersSection = instance.getConfig().getConfigurationSection("tiers");
        for (String id : tiersSection.getKeys(false)) {
            // The block name must match a Material constant exactly, or valueOf throws and no
            // DataReader is built. A missing size or max-members reads as 0, and a missing
            // block-drop reads as false.
            tiers.put(id, new ProtectionTier(id, new ItemStack(Material.valueOf(tiersSection.getString(id + ".block"))),
                    tiersSection.getInt(id + ".size"), tiersSection.getInt(id + ".max-members"), tiersSection.getBoolean(id + ".block-drop")));
        }

        claimsFile = new File(instance.getDataFolder(), "claims.yml");
        // A missing claims.yml, as on the first start, loads as an empty configuration, so
        // loadClaims then returns no claims.
        claimsData = YamlConfiguration.loadConfiguration(claimsFile);
    }

    /**
     * In the config's order.
     */
    public Collection<ProtectionTier> getTiers() {
        // Returns a live view of the map's values, not a copy.
        return tiers.values();
    }

    /**
     * Rebuilds the stored claims. They are not yet put in the claims map or enabled.
     */
    public ArrayList<ProtectionClaim> loadClaims() {
        ArrayList<ProtectionClaim> claims = new ArrayList<>();
        // Each top-level key is one claim id.
        for (String id : claimsData.getKeys(false)) {
            ConfigurationSection data = claimsData.getConfigurationSection(id);
            // Plain block coordinates with zero yaw and pitch, as the core handlers compare them
            // with Location.equals.
            Location coreLocation = new Location(Bukkit.getWorld(data.getString("world")), data.getInt("x"), data.getInt("y"), data.getInt("z"));
            // The id must parse as an int, or parseInt throws. A tier id that is no longer in
            // config.yml makes tiers.get return null, so the claim is built with a null tier.
            ProtectionClaim claim = new ProtectionClaim(Integer.parseInt(id), instance, data.getString("owner"), data.getString("owner-name"), tiers.get(data.getString("tier")), coreLocation);

            ConfigurationSection members = data.getConfigurationSection("members");
            // A claim with no members section keeps whatever member map it starts with.
            if (members != null) {
                for (String uuid : members.getKeys(false)) {
                    // Members are keyed by UUID string, with the stored player name as the value,
                    // matching the map that saveClaim writes.
                    claim.getMembers().put(uuid, members.getString(uuid));
                }
            }
            // A setting missing from the section reads as false. For example, a section holding
            // only setting_pvp: true loads with every other setting off.
            claim.setSetting_build(data.getBoolean("setting_build"));
            claim.setSetting_interact(data.getBoolean("setting_interact"));
            claim.setSetting_crops(data.getBoolean("setting_crops"));
            claim.setSetting_mobs_passive(data.getBoolean("setting_mobs_passive"));
            claim.setSetting_mobs_hostile(data.getBoolean("setting_mobs_hostile"));
            claim.setSetting_tnt(data.getBoolean("setting_tnt"));
            claim.setSetting_pvp(data.getBoolean("setting_pvp"));
            claim.setSetting_teleport(data.getBoolean("setting_teleport"));
            claims.add(claim);
        }
        return claims;
    }

    public void saveClaim(ProtectionClaim claim) {
        // The claim id becomes the top-level key, so saving a claim again overwrites its earlier
        // values. For example, id 42 writes 42.owner, 42.x and so on.
        String path = claim.getId() + ".";
        claimsData.set(path + "owner", claim.getOwner());
        claimsData.set(path + "owner-name", claim.getOwnerName());
        claimsData.set(path + "tier", claim.getTier().getId());
        claimsData.set(path + "world", claim.getCoreLocation().getWorld().getName());
        // Only block coordinates are stored, which is what loadClaims rebuilds with zero yaw and
        // pitch.
        claimsData.set(path + "x", claim.getCoreLocation().getBlockX());
        claimsData.set(path + "y", claim.getCoreLocation().getBlockY());
        claimsData.set(path + "z", claim.getCoreLocation().getBlockZ());
        // The map is stored as a nested mapping of UUID to name, which loadClaims reads back as
        // the members section.
        claimsData.set(path + "members", claim.getMembers());
        claimsData.set(path + "setting_build", claim.isSetting_build());
        claimsData.set(path + "setting_interact", claim.isSetting_interact());
        claimsData.set(path + "setting_crops", claim.isSetting_crops());
        claimsData.set(path + "setting_mobs_passive", claim.isSetting_mobs_passive());
        claimsData.set(path + "setting_mobs_hostile", claim.isSetting_mobs_hostile());
        claimsData.set(path + "setting_tnt", claim.isSetting_tnt());
        claimsData.set(path + "setting_pvp", claim.isSetting_pvp());
        claimsData.set(path + "setting_teleport", claim.isSetting_teleport());
        // Each save rewrites all of claims.yml, so saving every claim at disable writes the file
        // once per claim.
        write();
    }

    public void deleteClaim(ProtectionClaim claim) {
        // Setting the id key to null removes the claim's whole section, and write then stores the
        // removal.
        claimsData.set(String.valueOf(claim.getId()), null);
        write();
    }

    private void write() {
        try {
            // A failed write is only logged. The in-memory copy keeps the change, so the next
            // successful write still stores it.
            claimsData.save(claimsFile);
        } catch (IOException e) {
            instance.getLogger().warning("Could not save " + claimsFile + ": " + e.getMessage());
        }
    }
}
