// Stand-in for Bukkit's Action: only the action EmpyrealShop names.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
