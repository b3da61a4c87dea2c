// Stand-in for Bukkit's PlayerInventory: a player's 36 slots.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {

    public PlayerInventory(Player holder) {
        super(holder, 36, "Inventory");
    }
}
