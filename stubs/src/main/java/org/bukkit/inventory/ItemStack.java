// Stand-in for Bukkit's ItemStack: only what EmpyrealShop and the stand-in server call.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public ItemStack(ItemStack stack) {
        this.type = stack.type;
        this.amount = stack.amount;
        this.meta = stack.meta;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta.clone();
        return true;
    }

    // The same item, whatever the amount
    public boolean isSimilar(ItemStack stack) {
        // Compares only type, display name and lore; Bukkit also compares durability and the rest
        // of the meta.
        return stack != null && type == stack.type
                && Objects.equals(meta.getDisplayName(), stack.meta.getDisplayName())
                && Objects.equals(meta.getLore(), stack.meta.getLore());
    }
}
