// A stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.put(++lastId, new Task(runnable, period, currentTick + delay));
        return lastId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /** Advances the server by the given ticks, running each task that falls due until it is cancelled. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++, currentTick++) {
            for (Task task : new ArrayList<>(tasks.values())) {
                if (task.nextTick <= currentTick && tasks.containsValue(task)) {
                    task.nextTick += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    private static class Task {

        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Runnable runnable, long period, long nextTick) {
            this.runnable = runnable;
            this.period = period;
            this.nextTick = nextTick;
        }
    }
}
