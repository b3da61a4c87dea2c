/*
 * Opens a buy menu when a player right-clicks a wall sign whose first line is the bracketed shop
 * name and whose second line is "[Buy]". The sign's item and unit price produce one offer per
 * configured quantity. Each offer has a display name and three lore lines (item, amount, total),
 * which BuyShopInventoryListener later reads back.
 */
package me.quarovel.empyrealshop;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.item.ItemInfo;
import net.milkbowl.vault.item.Items;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BuyShopSignListener implements Listener {
    
    @EventHandler
    public void onBuySignClick(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && block.getType() == Material.WALL_SIGN) {
            Player player = event.getPlayer();
            Sign sign = (Sign) block.getState();
            if (sign.getLine(0).equals("[" + EmpyrealShop.shopName + "]") && sign.getLine(1).equals(EmpyrealShop.TEXT_BUY)) {
                String itemName = sign.getLine(2);
                ItemInfo itemInfo = Items.itemByString(itemName);
                ItemStack itemStack = itemInfo.toStack();
                String priceString = sign.getLine(3);
                // The price line must fit PRICE_EXPRESSION; otherwise no menu opens.
                if (EmpyrealShop.isValidPriceString(priceString)) {
                    // Removing "$" and "/ea" leaves the number, so "$2.5/ea" gives 2.5.
                    double price = Double.parseDouble(priceString.replaceAll("\\$", "").replaceAll("/ea", ""));
                    // The "Buy - " text in the title, together with the player as holder, is what
                    // BuyShopInventoryListener looks for.
                    String invName = ChatColor.DARK_BLUE + "" + ChatColor.BOLD + "Buy - " + ChatColor.RESET + ""  
                            +ChatColor.BLUE + priceString;
                    Inventory inventory = Bukkit.createInventory(player, 9, invName); 
                    int index = 0;
                    for (Integer quantity : EmpyrealShop.quantities) {                        
                        // The offer's total, e.g. 2.5 per unit times 64 gives 160.0 in the lore.
                        double total = price * quantity;
                        List<String> lore = new ArrayList<>();
                        lore.add(EmpyrealShop.LABEL_ITEM + itemName);
                        lore.add(EmpyrealShop.LABEL_QUANTITY + quantity);
                        lore.add(EmpyrealShop.LABEL_PRICE + "$" + total);
                        // One stack object is reshaped for each quantity and placed in the next
                        // slot, starting at slot 0.
                        itemStack.setAmount(quantity); 
                        ItemMeta itemMeta = itemStack.getItemMeta();
                        itemMeta.setDisplayName(ChatColor.AQUA + quantity.toString() + "x " + itemName);
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        inventory.setItem(index, itemStack);  
                        index++;
                    }
                    player.openInventory(inventory);
                }
            }
        }
    }
}
