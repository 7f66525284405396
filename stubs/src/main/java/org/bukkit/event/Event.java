// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.event;

import lombok.Getter;
import lombok.Setter;

/** Events that implement Cancellable use the cancelled flag kept here. */
public abstract class Event {

    @Getter @Setter private boolean cancelled;
}
