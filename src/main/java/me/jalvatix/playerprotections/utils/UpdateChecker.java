package me.jalvatix.playerprotections.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import lombok.Getter;
import me.jalvatix.playerprotections.PlayerProtections;

/**
 * Reads the newest version from the first line of the text at update-url in config.yml.
 */
public class UpdateChecker {

    private PlayerProtections instance;

    @Getter private String currentVersion;
    /**
     * Null until a check has read a version.
     */
    @Getter private String fetchedVersion;

    public UpdateChecker(PlayerProtections instance) {
        this.instance = instance;
        this.currentVersion = instance.getDescription().getVersion();
    }

    /**
     * An empty update-url means no check. A failed fetch leaves the plug-in not outdated.
     */
    public void check() {
        String url = instance.getConfig().getString("update-url");
        if (url == null || url.isEmpty()) return;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                fetchedVersion = reader.readLine();
            }
        } catch (IOException e) {
            instance.getLogger().warning("Could not check for updates at " + url + ": " + e.getMessage());
        }
    }

    public boolean isOutdated() {
        return fetchedVersion != null && !fetchedVersion.equals(currentVersion);
    }
}
