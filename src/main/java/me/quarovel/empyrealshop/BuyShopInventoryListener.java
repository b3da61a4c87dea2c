package me.quarovel.empyrealshop;

import java.util.List;
import java.util.regex.Matcher;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.item.ItemInfo;
import net.milkbowl.vault.item.Items;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class BuyShopInventoryListener implements Listener {
    
        @EventHandler (priority=EventPriority.MONITOR)
        void onInventoryClick(InventoryClickEvent event) {
            // The title marker and the clicking player as holder must both match; that is how
            // menus built by the sign listener are recognised.
            if (event.getInventory().getTitle().contains("Buy -")
                    && event.getInventory().getHolder() == event.getWhoClicked()) {
                // Every click in the menu is cancelled, so offer items can never be taken out.
                event.setCancelled(true);
                // Raw slots below the menu size belong to the menu. Clicks outside the window or
                // in the player's own inventory stay cancelled but are otherwise ignored.
                if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getInventory().getSize()) {
                    return;
                }
                Player player = (Player) event.getWhoClicked(); // The player that clicked the item
                try {
                    ItemStack clickedItem = event.getCurrentItem(); // The item that was clicked
                    if (clickedItem != null) {
                        ItemMeta itemMeta = clickedItem.getItemMeta();
                        List<String> lore = itemMeta.getLore();
                        // A clicked stack without meta or lore raises NullPointerException in this
                        // block, and the catch below turns it into a refusal message.
                        int quantity = getPurchasedQuantity(lore.get(1));
                        ItemStack purchasedItem =  getPurchasedItem(lore.get(0));
                        double price = getPrice(lore.get(2));
                        if (EmpyrealShop.economy.has(player, price)) {
                            // Room is checked before withdrawing, so money is only taken when
                            // every item fits.
                            if (hasSpaceAvailable(player, purchasedItem, quantity)) {
                                EmpyrealShop.economy.withdrawPlayer(player, price);
                                giveItemsToPlayer(player, purchasedItem, quantity);
                            } else {
                                player.sendMessage(ChatColor.RED + "You do not have space available in your inventory for this purchase.");
                            }
                        } else {
                            player.sendMessage(ChatColor.RED + "You do not have sufficient funds to purchase this item.");
                        }
                    }
                } catch (NullPointerException npe) {
                    player.sendMessage(ChatColor.RED + "You can't perform that action.");
                }
            }
        }

        /**
         * Tops up existing matching stacks first, then fills empty slots with new stacks of at
         * most the maximum stack size. Example with a maximum of 64 and 100 bought: a stack of 40
         * gets 24, leaving 76; the first empty slot then gets 64 and the next gets 12.
         */
        private void giveItemsToPlayer(Player player, ItemStack purchasedItem, int quantity) {
            PlayerInventory playerInv = player.getInventory();  
            int maxStackSize = purchasedItem.getMaxStackSize();
            int tempQty = quantity;
            for (int invSlot = 0; invSlot < playerInv.getSize() && tempQty > 0; invSlot++) {
                ItemStack currentStack = playerInv.getItem(invSlot);
                // Stacks match by Vault item identity, not by full ItemStack equality.
                if (currentStack != null && Items.itemByStack(purchasedItem).equals(Items.itemByStack(currentStack))) {
                    int amountToAdd = Math.min(tempQty, maxStackSize - currentStack.getAmount());
                    currentStack.setAmount(currentStack.getAmount() + amountToAdd);  
                    tempQty -= amountToAdd;
                }
            }
            // firstEmpty returns -1 when no slot is free, which ends the loop.
            while (tempQty > 0 && playerInv.firstEmpty() > -1) {
                int emptySlot = playerInv.firstEmpty();
                if (emptySlot == -1) break;
                int amountToAdd = Math.min(tempQty, maxStackSize);
                ItemStack newStack = Items.itemByStack(purchasedItem).toStack();
                newStack.setAmount(amountToAdd);
                playerInv.setItem(emptySlot, newStack);
                tempQty -= amountToAdd;
            }
            player.updateInventory(); 
        }
        /**
         * Counts room slot by slot: an empty slot offers a full stack, a matching stack offers
         * what it lacks of the maximum, and other items offer nothing. The scan stops once the
         * count reaches the quantity. Example with a maximum of 64 and 100 wanted: a stack of 40
         * plus one empty slot give 24 + 64 = 88, so the purchase is refused.
         */
        private boolean hasSpaceAvailable(Player player, ItemStack purchasedItem, int quantity) {
            PlayerInventory playerInv = player.getInventory();  
            int maxStackSize = purchasedItem.getMaxStackSize();
            int availableSpace = 0;
            for (int invSlot = 0; invSlot < playerInv.getSize() && availableSpace < quantity; invSlot++) {
                ItemStack currentStack = playerInv.getItem(invSlot);
                if (currentStack == null) {
                    availableSpace += maxStackSize;
                } else if (Items.itemByStack(purchasedItem).equals(Items.itemByStack(currentStack))) {
                    availableSpace += maxStackSize - currentStack.getAmount();
                }
            }
            return availableSpace >= quantity;
        }                
        /**
         * Strips the amount label with its colours, so a line such as "Amount: 16" gives 16; any
         * non-numeric remainder throws NumberFormatException.
         */
        private int getPurchasedQuantity(String quantityString) {
            String qty = quantityString.replace(EmpyrealShop.LABEL_QUANTITY, "").trim();
            return Integer.parseInt(qty);            
        }
        /**
         * Resolves the lore's item name through Vault's item lookup into a plain stack of that
         * item.
         */
        private ItemStack getPurchasedItem(String itemNameString) {
            String itemName = itemNameString.replace(EmpyrealShop.LABEL_ITEM, "").trim();
            ItemInfo itemInfo = Items.itemByString(itemName);
            return itemInfo.toStack();          
        }
        /**
         * quoteReplacement escapes the dollar sign so the pattern matches it literally. Removing
         * the label plus "$" leaves only the number, so a lore line ending in "$80.0" yields 80.0.
         */
        private double getPrice(String priceString) {
            String regEx = Matcher.quoteReplacement(EmpyrealShop.LABEL_PRICE + "$");
            return Double.parseDouble(priceString.replaceFirst(regEx, ""));
        }
        
}
