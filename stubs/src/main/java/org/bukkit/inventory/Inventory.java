// Stand-in for Bukkit's Inventory: slots that keep a copy of what is put in them.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class Inventory {
    private final Player holder;
    private final String title;
    private final ItemStack[] items;

    /**
     * Any size is accepted here; Bukkit.createInventory demands a multiple of 9 for such windows.
     */
    public Inventory(Player holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public Player getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : new ItemStack(item);
    }

    public int firstEmpty() {
        for (int index = 0; index < items.length; index++) {
            if (items[index] == null) {
                return index;
            }
        }
        return -1;
    }

    public void clear(int index) {
        items[index] = null;
    }
}
