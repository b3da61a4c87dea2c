/*
 * Plugin entry point holding the static state every listener reads: the Vault permission and
 * economy services, the shop name and buy quantities from config, and the label and price-format
 * constants. onEnable looks up the services, registers the three listeners, writes the default
 * config if none exists and then loads the config values. The /empyrealshop command rewrites a
 * targeted wall sign into a buy or sell-all sign with a per-unit price, reloads the config, or
 * opens a test menu. Signs written here follow the same four-line layout that the listeners check.
 */
package me.quarovel.empyrealshop;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.item.ItemInfo;
import net.milkbowl.vault.item.Items;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class EmpyrealShop extends JavaPlugin {
    public static final Logger logger = Logger.getLogger("Minecraft");
    /**
     * Stays null when no Vault provider is registered; the listeners use these fields directly.
     */
    public static Permission permission = null;
    public static Economy economy = null;
    /**
     * Replaced by the config value at enable and on reload; signs are matched against "[" +
     * shopName + "]".
     */
    public static String shopName = "EmpyrealShop";
    /**
     * Amounts offered in each buy menu, one slot per entry; set only by loadConfigValues.
     */
    public static List<Integer> quantities;
    public static final String TEXT_BUY = "[Buy]";
    public static final String TEXT_SELL_ALL = "[Sell All]";
    public static final String CONFIG_SHOP_NAME = "shopName";
    public static final String CONFIG_BUY_CHEST_QUANTITIES  = "buyChestQuantities";
    public static final String COMMAND_EMPYREALSHOP = "empyrealshop";
    public static final String COMMAND_SELLALL = "sellall";
    public static final String COMMAND_BUY = "buy";
    public static final String COMMAND_RELOAD = "reload";
    public static final String COMMAND_TEST = "test";
    /**
     * Lore prefixes, colour codes included, that the menu builders prepend and
     * BuyShopInventoryListener strips to read the values back.
     */
    public static String LABEL_ITEM =  ChatColor.LIGHT_PURPLE + "Item: " + ChatColor.YELLOW;
    public static String LABEL_QUANTITY = ChatColor.LIGHT_PURPLE + "Amount: " + ChatColor.YELLOW;
    public static String LABEL_PRICE = ChatColor.LIGHT_PURPLE + "Price: " + ChatColor.YELLOW;
    /**
     * Matches "$", then a number with at least one digit and at most one decimal point, then
     * "/ea". "$1.0/ea", "$5/ea", "$.5/ea" and "$5./ea" pass; "$/ea" and "$-1/ea" do not.
     */
    public static final String PRICE_EXPRESSION = "\\$((\\d*\\.?\\d*[0-9]+\\d*)|([0-9]+\\d*\\.\\d*))\\/ea";
    public static final Pattern regExPattern = Pattern.compile(PRICE_EXPRESSION);
    public static final String SYNTAX_SELLALL = "/empyrealshop, /es sellall <price per unit>";
    public static final String SYNTAX_ERROR = "Incorrect Syntax:";
    public static final String ERROR_EMPTY_HAND = "You must hold an item to place a [Sell All] sign!";
    public static final String ERROR_NOT_A_WALLSIGN = "You must be targeting a Wall Sign to place a [Sell All] sign!";
    
    // On Enable
    @Override
    public void onEnable() { 
        
        PluginDescriptionFile pdfFile = this.getDescription();
        logger.log(Level.INFO, "{0} has been enabled", pdfFile.getName());
        
        // Setup Vault permission and economy services
        setupPermissions();        
        setupEconomy();
                
        // Register Events
        getServer().getPluginManager().registerEvents(new SellAllShopSignListener(), this);
        getServer().getPluginManager().registerEvents(new BuyShopInventoryListener(), this);
        getServer().getPluginManager().registerEvents(new BuyShopSignListener(), this);
        
        // Create Data Folder
        if (!getDataFolder().exists()) {
            // Creates the data folder so the config file has a place to be written.
            getDataFolder().mkdir();
        }
        File file = new File(getDataFolder(), "config.yml");       
        if (!file.exists()) {
            // Writes the bundled default only when no config.yml exists, so an edited file is
            // kept.
            saveDefaultConfig();
        }
        // Runs after the config file is in place, so shopName and quantities come from it.
        loadConfigValues();
    }
    private void loadConfigValues() {
        shopName = this.getConfig().getString(CONFIG_SHOP_NAME);
        quantities = this.getConfig().getIntegerList(CONFIG_BUY_CHEST_QUANTITIES);
    }
    /**
     * Looks up the registered Vault Permission provider. The field stays null if there is none,
     * and the result reports whether one was found.
     */
    private boolean setupPermissions() {
        RegisteredServiceProvider<net.milkbowl.vault.permission.Permission> permissionProvider = 
		getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);	
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);        
    }   
    /**
     * The same lookup for the Vault Economy provider.
     */
    private boolean setupEconomy()  {
        RegisteredServiceProvider<Economy> economyProvider = 
                getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        return (economy != null);
    }

    // On Disable
    @Override
    public void onDisable() {
        
        PluginDescriptionFile pdfFile = this.getDescription();
        logger.log(Level.INFO, "{0} has been disabled", pdfFile.getName());       
    }
    
    // Commands
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        
        // Only /empyrealshop is handled; any other command name returns false.
        if (cmd.getName().equalsIgnoreCase(COMMAND_EMPYREALSHOP)) {  // If the player typed /es then do the following...
            // No arguments or an unknown subcommand show help, while "sellall" and "buy" share one
            // sign writer.
            if (args.length == 0) {
                return esHelp(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase(COMMAND_SELLALL) || args[0].equalsIgnoreCase(COMMAND_BUY)) {
                return esShopSign(sender, cmd, label, args);
            } else if (args[0].equalsIgnoreCase(COMMAND_TEST)) {
                return esTest(sender, cmd, label, args);                 
            } else if (args[0].equalsIgnoreCase(COMMAND_RELOAD)) {
                // Rereads the file and then refreshes the static copies, since the listeners read
                // only the statics.
                this.reloadConfig();
                loadConfigValues();
                sender.sendMessage(ChatColor.GREEN + "EmpyrealShop Config " + ChatColor.YELLOW + "Reloaded!");
                return true;
            } else {
                return esHelp(sender, cmd, label, args);
            }
        } 
        return false;
    }
    /**
     * Opens a demo buy-style menu for Redstone Dust at 5.0 per unit when the player targets a wall
     * sign within 10 blocks. Its title is the shop name without "Buy -", so unless the shop name
     * contains that text, the purchase listener does not act on its clicks.
     */
    private boolean esTest(CommandSender sender, Command cmd, String label, String[] args) { 
        sender.sendMessage("EmpyrealShop Test");
        if (sender instanceof Player) {             
            Player player = (Player) sender;
            Block block = player.getTargetBlock(null, 10);
            if (block != null && block.getType() == Material.WALL_SIGN) {
                ItemInfo itemInfo = Items.itemByString("Redstone Dust");
                ItemStack itemStack = itemInfo.toStack();
                double price = 5.0;
                Inventory inventory = Bukkit.createInventory(player, 9, ChatColor.DARK_PURPLE + shopName);
                int index = 0;
                for (Integer quantity : quantities) {                       
                    double total = price * quantity;
                    List<String> lore = new ArrayList<>();
                    lore.add(LABEL_ITEM + "Redstone Dust");
                    lore.add(LABEL_QUANTITY + quantity);
                    lore.add(LABEL_PRICE + "$" + total);
                    itemStack.setAmount(quantity); 
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    itemMeta.setDisplayName(ChatColor.AQUA + quantity.toString() + "x Redstone Dust");
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                    inventory.setItem(index, itemStack);  
                    index++;
                }
                player.openInventory(inventory);  
            }
        }
        return true;  
    }
    private boolean esHelp(CommandSender sender, Command cmd, String label, String[] args) {
        
        // Only players receive the help text; other senders get nothing, yet the command still
        // counts as handled.
        if (sender instanceof Player) { 
            
            Player player = (Player) sender;
            player.sendMessage("Empyreal Shop: Help");
            player.sendMessage(SYNTAX_SELLALL);
        }        
        return true;   
    }
    /**
     * Needs exactly a subcommand and a price, a non-air item in hand and a wall sign within 10
     * blocks. It then rewrites all four lines and calls update so the change reaches the world.
     */
    private boolean esShopSign(CommandSender sender, Command cmd, String label, String[] args) {
        
        if (sender instanceof Player) { 
            
            Player player = (Player) sender;
            try {
                if (args.length == 2) {
                    // A non-numeric price throws NumberFormatException, which the catch below
                    // answers.
                    double pricePerUnit = Double.parseDouble(args[1]);
                    ItemStack itemInHand = player.getItemInHand(); 
                    if (itemInHand != null && itemInHand.getType() != Material.AIR) {                        
                        Block block = player.getTargetBlock(null, 10); 
                        if (block != null && block.getType() == Material.WALL_SIGN) {
                            // The item name comes from Vault's lookup of the held stack, the same
                            // name form the listeners parse back with itemByString.
                            ItemInfo iteminfo = Items.itemByStack(itemInHand);
                            Sign sign = (Sign)block.getState();
                            sign.setLine(0, "[" + shopName + "]");
                            if (args[0].equalsIgnoreCase(COMMAND_SELLALL)) {
                                sign.setLine(1, TEXT_SELL_ALL);
                            } else {
                                sign.setLine(1, TEXT_BUY);
                            }
                            sign.setLine(2, iteminfo.getName());
                            // toPlainString avoids scientific notation, so the line still fits
                            // PRICE_EXPRESSION: 2.5 gives "$2.5/ea" and 1.0E7 gives
                            // "$10000000/ea".
                            sign.setLine(3, "$" + BigDecimal.valueOf(pricePerUnit).toPlainString() + "/ea");
                            sign.update();
                        } else {
                            player.sendMessage(ERROR_NOT_A_WALLSIGN);
                        }                            
                    } else {
                        player.sendMessage(ERROR_EMPTY_HAND);
                    }
                } else {
                    player.sendMessage(SYNTAX_ERROR);
                    player.sendMessage(SYNTAX_SELLALL);
                }
            } catch (NumberFormatException nfe) {
                player.sendMessage("Price per unit must be numeric: " + args[1]);
            }            
        }
        
        return true;   
    }
     
    // Helper functions
    public static boolean isValidPriceString(String priceString) {        
        // matches requires the whole string to fit the pattern, not just part of it.
        return regExPattern.matcher(priceString).matches();
    }    
}
