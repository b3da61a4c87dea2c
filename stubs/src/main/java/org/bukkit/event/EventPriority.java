// Stand-in for Bukkit's EventPriority: only the priorities EmpyrealShop names.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, MONITOR
}
