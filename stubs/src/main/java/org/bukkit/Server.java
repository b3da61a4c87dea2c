// Stand-in for a Bukkit server, not a real one: it registers an in-memory Vault economy and permission
// provider, loads the plug-in that plugin.yml names, and plays one player, a line of standard input a turn.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.item.Items;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<Player, Double> balances = new HashMap<>();
    private final Player player = new Player();
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        servicesManager.register(Economy.class, new Economy() {
            public boolean has(Player who, double amount) {
                return getBalance(who) >= amount;
            }
            public void withdrawPlayer(Player who, double amount) {
                balances.put(who, getBalance(who) - amount);
            }
            public void depositPlayer(Player who, double amount) {
                balances.put(who, getBalance(who) + amount);
            }
        });
        servicesManager.register(Permission.class, new Permission() {
            // Grants every node to ops and none to others, whereas Vault's has asks the permission
            // plugin about that node.
            public boolean has(Player who, String node) {
                return who.isOp();
            }
        });
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Player getPlayer() {
        return player;
    }

    public double getBalance(Player who) {
        return balances.getOrDefault(who, 0.0);
    }

    // Loads the plug-in that plugin.yml on the classpath names, and enables it
    public void enable() throws IOException, ReflectiveOperationException {
        // Only the one plug-in named by plugin.yml on the classpath is loaded, whereas Bukkit
        // loads every jar in the plugins folder.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        plugin.init(this, description, new File(plugins, description.getName()));
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    // Hands a typed command, without its slash, to the plug-in whose plugin.yml names it or an alias of it
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Only this plug-in's commands and aliases are searched; Bukkit's dispatchCommand also
        // finds built-in commands and other plug-ins' commands.
        String[] words = commandLine.trim().split("\\s+");
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> command = entry.getValue();
            List<?> aliases = (List<?>) command.getOrDefault("aliases", Collections.emptyList());
            // Only the typed word is lowercased, so a capitalised alias in plugin.yml never
            // matches; Bukkit matches aliases whatever the case.
            if (entry.getKey().equalsIgnoreCase(words[0]) || aliases.contains(words[0].toLowerCase())) {
                if (!plugin.onCommand(sender, new Command(entry.getKey()), words[0],
                        Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
                }
                return true;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }

    // One thing the player does
    public void handle(String line) {
        String verb = line.trim().split(" ")[0];
        String rest = line.trim().substring(verb.length()).trim();
        Block target = player.getTargetBlock(null, 10);
        Inventory window = player.getOpenInventory();
        if (verb.startsWith("/")) {
            dispatchCommand(player, line.trim().substring(1));
        } else if (verb.equals("give")) {
            int space = rest.lastIndexOf(' ');
            ItemStack stack = Items.itemByString(rest.substring(0, space)).toStack();
            stack.setAmount(Integer.parseInt(rest.substring(space + 1)));
            player.getInventory().setItem(player.getInventory().firstEmpty(), stack);
        } else if (verb.equals("money")) {
            balances.put(player, Double.parseDouble(rest));
        } else if (verb.equals("op") || verb.equals("deop")) {
            player.setOp(verb.equals("op"));
        } else if (verb.equals("sign")) {
            target = new Block(Material.WALL_SIGN);
            player.setTargetBlock(target);
            SignChangeEvent event = new SignChangeEvent(target, player,
                    Arrays.copyOf((rest + "|||").split("\\|", -1), 4));
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                Sign sign = target.getState();
                for (int index = 0; index < 4; index++) {
                    sign.setLine(index, event.getLine(index));
                }
                sign.update();
            }
        } else if (verb.equals("click") && target != null) {
            pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, target));
        } else if (verb.equals("slot") && window != null) {
            InventoryClickEvent event = new InventoryClickEvent(window, player, Integer.parseInt(rest));
            pluginManager.callEvent(event);
            System.out.println(event.isCancelled() ? "Click cancelled: the item stays in the window."
                    : "Click allowed: the player takes the item.");
        } else if (verb.equals("inv")) {
            print("Inventory", player.getInventory());
            System.out.println("Balance: " + getBalance(player));
            if (target != null) {
                Sign sign = target.getState();
                System.out.println("Sign: " + target.getType() + " " + sign.getLine(0) + "|" + sign.getLine(1)
                        + "|" + sign.getLine(2) + "|" + sign.getLine(3));
            }
            if (window != null) {
                print("Window " + window.getTitle(), window);
            }
        } else {
            System.out.println("Verbs: /<command>, give <item> <amount>, money <amount>, op, deop,"
                    + " sign [line0|line1|line2|line3], click (a sign), slot <n> (of a window), inv");
        }
    }

    private static void print(String heading, Inventory inventory) {
        System.out.println(ChatColor.stripColor(heading) + ":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack != null) {
                ItemMeta meta = stack.getItemMeta();
                String name = meta.getDisplayName() != null ? meta.getDisplayName() : Items.itemByStack(stack).getName();
                System.out.println(ChatColor.stripColor("  " + slot + ": " + name + " x" + stack.getAmount()
                        + (meta.getLore() != null ? " " + meta.getLore() : "")));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
            for (String message : server.player.getMessages()) {
                System.out.println(ChatColor.stripColor(message));
            }
            server.player.getMessages().clear();
        }
        server.disable();
    }
}
