// Stand-in for Vault's ItemInfo: an item's name and material.
package net.milkbowl.vault.item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemInfo {
    final String name;
    final Material material;

    ItemInfo(String name, Material material) {
        this.name = name;
        this.material = material;
    }

    public String getName() {
        return name;
    }

    public ItemStack toStack() {
        return new ItemStack(material);
    }
}
