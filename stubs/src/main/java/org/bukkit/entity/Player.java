// Stand-in for Bukkit's Player: the one player of the stand-in server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private boolean op;
    private Block targetBlock;
    private Inventory openInventory;

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    // What the player has been sent and not yet read
    public List<String> getMessages() {
        return messages;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    // Slot 0 is the hand; an empty hand holds air
    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    /**
     * Ignores both arguments and returns the block last set, unlike Bukkit, which traces the
     * player's line of sight.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return targetBlock;
    }

    public void setTargetBlock(Block block) {
        targetBlock = block;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void openInventory(Inventory window) {
        openInventory = window;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Empty here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }
}
