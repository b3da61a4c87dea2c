// Stand-in for Bukkit's Bukkit class: only what EmpyrealShop calls.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {

    public static Inventory createInventory(Player owner, int size, String title) {
        return new Inventory(owner, size, title);
    }
}
