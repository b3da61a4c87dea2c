package me.quarovel.empyrealshop;

import net.milkbowl.vault.item.ItemInfo;
import net.milkbowl.vault.item.Items;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class SellAllShopSignListener implements Listener {
        
    /**
     * Permission node checked through the Vault permission service before a shop sign may be
     * created.
     */
    public static final String ES_CREATE_PERMISSION = "empyrealshop.signs.create";
    
    @EventHandler
    public void onPlaceShopSign(SignChangeEvent event) {
        
        // Check to see if we're dealing with a Wall Sign
        Block block = event.getBlock();
        Player player = event.getPlayer();
        
        if (block.getType() == Material.WALL_SIGN) {
           
            // Only signs with the shop header and one of the two shop markers are validated; other
            // signs pass untouched.
            if (event.getLine(0).equals("[" + EmpyrealShop.shopName + "]")
                    && (event.getLine(1).equals(EmpyrealShop.TEXT_SELL_ALL) || event.getLine(1).equals(EmpyrealShop.TEXT_BUY))) {
                
                // Check if they have the required permission
                if (!EmpyrealShop.permission.has(player, ES_CREATE_PERMISSION)) {
                    player.sendMessage("You don't have permission to place [" + EmpyrealShop.shopName + "] signs.");
                    event.setCancelled(true);
                    // Cancelling alone would keep the sign; breakNaturally also removes it and
                    // drops it as an item.
                    block.breakNaturally(); 
                    return;
                }  
                                
                // Verify that the item line is valid and convert it to a string
                ItemInfo itemInfo = Items.itemByString(event.getLine(2));              
                if (itemInfo != null) {
                    // Replaces the typed text with Vault's canonical name, so later lookups by
                    // name on click resolve the same item.
                    event.setLine(2, itemInfo.getName());
                } else {
                    player.sendMessage("Not a valid Item: " + event.getLine(2));
                    event.setCancelled(true);
                    block.breakNaturally(); 
                }
                
                // Verify that the price line is in the right format ($1.0/ea) use regex.
                if (!EmpyrealShop.regExPattern.matcher(event.getLine(3)).matches()) {
                    player.sendMessage("Price Line format needs to be in the form: $1.0/ea");
                    event.setCancelled(true);
                    block.breakNaturally(); 
                }
            }             
        }        
    }
    
    @EventHandler
    public void onSellAllSignClick(PlayerInteractEvent event) {
        
        Block block = event.getClickedBlock();
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && block.getType() == Material.WALL_SIGN) {
            Player player = event.getPlayer();
            Sign sign = (Sign) block.getState();
            if (sign.getLine(0).equals("[" + EmpyrealShop.shopName + "]") && sign.getLine(1).equals(EmpyrealShop.TEXT_SELL_ALL)) {
                String itemName = sign.getLine(2);
                ItemInfo itemInfo = Items.itemByString(itemName);
                ItemStack itemStack = itemInfo.toStack();
                String priceString = sign.getLine(3);
                if (EmpyrealShop.isValidPriceString(priceString)) {
                    // Removing "$" and "/ea" leaves the unit price, so "$0.5/ea" gives 0.5.
                    double price = Double.parseDouble(priceString.replaceAll("\\$", "").replaceAll("/ea", ""));
                    int itemCount = countItems(player, itemStack);
                    if (itemCount > 0) {
                        // Example: 130 items at 0.5 each deposit 65.0.
                        double depositAmount = itemCount * price;
                        // The deposit comes before clearing. Both steps use the same isSimilar
                        // test, so exactly the counted stacks are removed.
                        EmpyrealShop.economy.depositPlayer(player, depositAmount);
                        clearItemFromInventory(player, itemStack);
                        player.sendMessage("You sold " + itemCount + " " + itemName + " for a total of $" + depositAmount + ".");
                    } else {
                        player.sendMessage("You have no " + itemName + " to sell.");
                    }
                } else {
                    player.sendMessage("Price is not set up correctly. Contact Admin.");
                }
            }
        }        
    }
    
    /**
     * Sums amounts over every slot whose stack isSimilar to the sign's item. isSimilar compares
     * everything except amount, so renamed or otherwise altered items are not counted.
     */
    private int countItems(Player player, ItemStack itemStack) {
        PlayerInventory playerInv = player.getInventory();        
        int itemCount = 0;
        for (int invSlot = 0; invSlot < player.getInventory().getSize(); invSlot++) {
            ItemStack currentStack = playerInv.getItem(invSlot);
            if (currentStack != null && currentStack.isSimilar(itemStack)) {
                itemCount += currentStack.getAmount();
            }
        }
        return itemCount;
    }
    
    /**
     * Empties every slot the count included, then resends the inventory to the client.
     */
    private void clearItemFromInventory(Player player, ItemStack itemStack) {
        PlayerInventory playerInv = player.getInventory();        
        for (int invSlot = 0; invSlot < player.getInventory().getSize(); invSlot++) {
            ItemStack currentStack = playerInv.getItem(invSlot);
            if (currentStack != null && currentStack.isSimilar(itemStack)) {
                playerInv.clear(invSlot);
            }
        }
        player.updateInventory();
    }        
}
