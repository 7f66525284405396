// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.plugin;

import lombok.Value;

/** What plugin.yml says of a plug-in. */
@Value
public class PluginDescriptionFile {

    String name;
    String version;
    String main;
}
