// Stand-in for Vault's Items: a small table of names for the stand-in Materials.
package net.milkbowl.vault.item;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Items {
    private static final List<ItemInfo> ITEMS = Arrays.asList(
            new ItemInfo("Stone", Material.STONE),
            new ItemInfo("Diamond", Material.DIAMOND),
            new ItemInfo("Redstone Dust", Material.REDSTONE),
            new ItemInfo("Ender Pearl", Material.ENDER_PEARL));

    // The item with that name or material name, whatever the case; null for none
    public static ItemInfo itemByString(String string) {
        for (ItemInfo item : ITEMS) {
            if (item.name.equalsIgnoreCase(string) || item.material.name().equalsIgnoreCase(string)) {
                return item;
            }
        }
        return null;
    }

    public static ItemInfo itemByStack(ItemStack stack) {
        for (ItemInfo item : ITEMS) {
            if (item.material == stack.getType()) {
                return item;
            }
        }
        return null;
    }
}
