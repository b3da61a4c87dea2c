/*
 * Drives the EmpyrealShop plug-in end to end through the player of an org.bukkit.Server built
 * fresh in a JUnit temporary folder for each test. run() feeds lines to Server.handle and returns
 * what the player was told, while target() and slot() read back the targeted sign and single
 * slots. Balances, op status, the target block and the open window all live in that server and its
 * player, so each test starts with no money, no op and no target.
 */
package me.quarovel.empyrealshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test plays the one player of the stand-in server, which loads EmpyrealShop from plugin.yml.
class EmpyrealShopTest {
    @TempDir
    File folder;
    private Server server;
    private Player player;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * StreamHandler buffers what it formats, so a test must call flush before reading log.
     */
    private final StreamHandler logHandler = new StreamHandler(log, new SimpleFormatter());

    @BeforeEach
    void enable() throws Exception {
        // Attached before enable so that the plug-in's enable message is caught.
        EmpyrealShop.logger.addHandler(logHandler);
        server = new Server(folder);
        server.enable();
        player = server.getPlayer();
    }

    @AfterEach
    void removeLogHandler() {
        // The logger is static, so without this, later tests would still write into this buffer.
        EmpyrealShop.logger.removeHandler(logHandler);
    }

    // What the player is told while doing these things, colour codes stripped
    private String run(String... lines) {
        player.getMessages().clear();
        for (String line : lines) {
            server.handle(line);
        }
        // Two messages A and B come back as A, a newline, then B.
        return ChatColor.stripColor(String.join("\n", player.getMessages()));
    }

    private String target() {
        // This is the last sign the sign verb made, so call this only after one.
        Block block = player.getTargetBlock(null, 10);
        Sign sign = block.getState();
        // A broken sign reads AIR followed by three bars, because breakNaturally sets air and
        // empties the lines.
        return block.getType() + " " + sign.getLine(0) + "|" + sign.getLine(1) + "|" + sign.getLine(2) + "|"
                + sign.getLine(3);
    }

    private static String slot(Inventory inventory, int index) {
        ItemStack stack = inventory.getItem(index);
        // Gives the Material name, not the item name: five stone give STONE x5, and an empty slot
        // gives null.
        return stack == null ? null : stack.getType() + " x" + stack.getAmount();
    }

    @Test
    void enableLogsWritesTheConfigAndFindsTheProviders() {
        logHandler.flush();
        assertTrue(log.toString().contains("EmpyrealShop has been enabled"));
        assertTrue(new File(folder, "plugins/EmpyrealShop/config.yml").exists());
        assertNotNull(EmpyrealShop.economy);
        assertNotNull(EmpyrealShop.permission);
    }

    @Test
    void helpForNoOrAnUnknownArgument() {
        String help = "Empyreal Shop: Help\n/empyrealshop, /es sellall <price per unit>";
        assertEquals(help, run("/es"));
        assertEquals(help, run("/empyrealshop anything-else"));
    }

    @Test
    void sellAllCommandWritesTheTargetedSign() {
        // give puts the Stone in slot 0, the hand, and sign makes a blank wall sign the target.
        run("give Stone 5", "sign", "/es sellall 2.5");
        assertEquals("WALL_SIGN [EmpyrealShop]|[Sell All]|Stone|$2.5/ea", target());
    }

    @Test
    void buyCommandWritesTheTargetedSign() {
        run("give Stone 5", "sign", "/es buy 3");
        assertEquals("WALL_SIGN [EmpyrealShop]|[Buy]|Stone|$3.0/ea", target());
    }

    @Test
    void signCommandErrors() {
        // In turn: no sign yet, then no price, then a non-numeric price, then an empty hand.
        assertEquals(EmpyrealShop.ERROR_NOT_A_WALLSIGN, run("give Stone 5", "/es sellall 2"));
        assertEquals("Incorrect Syntax:\n" + EmpyrealShop.SYNTAX_SELLALL, run("sign", "/es sellall"));
        assertEquals("Price per unit must be numeric: two", run("/es buy two"));
        player.getInventory().clear(0);
        assertEquals(EmpyrealShop.ERROR_EMPTY_HAND, run("/es sellall 2"));
        assertEquals("WALL_SIGN |||", target());
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        // Replaces the whole config, so the buy window takes its quantities from this list: 2 in
        // slot 0, 5 in slot 1, and slot 2 stays empty.
        Files.write(new File(folder, "plugins/EmpyrealShop/config.yml").toPath(),
                Arrays.asList("shopName: Bazaar", "buyChestQuantities: [2, 5]"));
        assertEquals("EmpyrealShop Config Reloaded!", run("/es reload"));
        run("give Stone 5", "sign", "/es buy 1", "click");
        assertEquals("WALL_SIGN [Bazaar]|[Buy]|Stone|$1.0/ea", target());
        assertEquals("STONE x2", slot(player.getOpenInventory(), 0));
        assertEquals("STONE x5", slot(player.getOpenInventory(), 1));
        assertNull(slot(player.getOpenInventory(), 2));
    }

    @Test
    void testCommandOpensARedstoneWindow() {
        run("sign", "/es test");
        Inventory window = player.getOpenInventory();
        assertEquals("EmpyrealShop", ChatColor.stripColor(window.getTitle()));
        // Slot 1 holds 16 redstone priced at $80.0, which is 5.0 a unit.
        assertEquals("REDSTONE x16", slot(window, 1));
        assertEquals("Price: $80.0", ChatColor.stripColor(window.getItem(1).getItemMeta().getLore().get(2)));
        assertEquals("REDSTONE x64", slot(window, 3));
    }

    @Test
    void placingASellAllSignNamesTheItem() {
        // Only ops pass the permission check, and the plug-in rewrites redstone as Redstone Dust.
        run("op", "sign [EmpyrealShop]|[Sell All]|redstone|$1.5/ea");
        assertEquals("WALL_SIGN [EmpyrealShop]|[Sell All]|Redstone Dust|$1.5/ea", target());
    }

    @Test
    void placingABadShopSignBreaksIt() {
        // gold is not in the item table, so the sign is broken and leaves air.
        assertEquals("Not a valid Item: gold", run("op", "sign [EmpyrealShop]|[Sell All]|gold|$1.5/ea"));
        assertEquals("AIR |||", target());
        assertEquals("Price Line format needs to be in the form: $1.0/ea",
                run("sign [EmpyrealShop]|[Sell All]|stone|1.5"));
        assertEquals("AIR |||", target());
        // The lines are valid, so only the missing op stops this sign; buy signs are refused the
        // same way.
        assertEquals("You don't have permission to place [EmpyrealShop] signs.",
                run("deop", "sign [EmpyrealShop]|[Sell All]|stone|$1.5/ea"));
        assertEquals("AIR |||", target());
        assertEquals("You don't have permission to place [EmpyrealShop] signs.",
                run("sign [EmpyrealShop]|[Buy]|stone|$0.01/ea"));
        assertEquals("AIR |||", target());
    }

    @Test
    void clickingASellAllSignSellsEveryMatchingStack() {
        // give fills the first empty slot, so Stone sits in slots 0 and 2 on either side of the
        // Diamond; 15 × 2 = 30.0.
        run("give Stone 10", "give Diamond 1", "give Stone 5", "sign", "/es sellall 2");
        assertEquals("You sold 15 Stone for a total of $30.0.", run("click"));
        assertEquals(30.0, server.getBalance(player));
        assertNull(slot(player.getInventory(), 0));
        assertEquals("DIAMOND x1", slot(player.getInventory(), 1));
        assertNull(slot(player.getInventory(), 2));
        assertEquals("You have no Stone to sell.", run("click"));
    }

    @Test
    void clickingABuySignOpensTheBuyWindow() {
        run("give Stone 1", "sign", "/es buy 3", "click");
        Inventory window = player.getOpenInventory();
        assertEquals("Buy - $3.0/ea", ChatColor.stripColor(window.getTitle()));
        // 32 Stone at 3.0 each make the $96.0 shown in the lore.
        assertEquals("STONE x32", slot(window, 2));
        ItemMeta meta = window.getItem(2).getItemMeta();
        assertEquals("32x Stone", ChatColor.stripColor(meta.getDisplayName()));
        assertEquals("[Item: Stone, Amount: 32, Price: $96.0]", ChatColor.stripColor(meta.getLore().toString()));
    }

    @Test
    void clickingABuyWindowSlotBuysItAndIsCancelled() {
        run("give Stone 1", "sign", "/es buy 3", "click", "money 100");
        // Slot 0 becomes the first empty slot, and the sign in slot 1 is a stack that Items cannot
        // name.
        player.getInventory().clear(0);
        player.getInventory().setItem(1, new ItemStack(Material.WALL_SIGN)); // an item that Items does not know
        // Fired directly so that isCancelled can be read; 16 Stone at 3.0 cost 48, which leaves
        // 52.0.
        InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), player, 1);
        server.getPluginManager().callEvent(click);
        assertTrue(click.isCancelled());
        assertEquals(52.0, server.getBalance(player));
        assertEquals("STONE x16", slot(player.getInventory(), 0));
    }

    @Test
    void buyWindowRefusesWithoutMoneyOrRoom() {
        run("give Diamond 1", "sign", "/es buy 3", "click", "money 2");
        assertEquals("You do not have sufficient funds to purchase this item.", run("slot 0"));
        // Fills slots 1 to 35 with Stone stacks already at their maximum of 64, next to the
        // diamond in slot 0.
        for (int slot = 1; slot < 36; slot++) {
            run("give Stone 64");
        }
        run("money 1000");
        assertEquals("You do not have space available in your inventory for this purchase.", run("slot 3"));
        assertEquals(1000.0, server.getBalance(player));
        assertEquals("DIAMOND x1", slot(player.getInventory(), 0));
    }

    @Test
    void buyingFillsHeldStacksBeforeEmptySlotsUpToTheMaxStackSize() {
        // The hand holds Ender Pearl, so the sign sells it at 1.0; window slot 2 is 32 pearls, so
        // 100 − 32 = 68.0.
        run("give Ender Pearl 10", "give Stone 1", "give Ender Pearl 15", "sign", "/es buy 1", "click", "money 100",
                "slot 2");
        assertEquals(68.0, server.getBalance(player));
        // Pearls stack to 16: slots 0 and 2 take 6 and 1 more, then the other 25 fill empty slots
        // 3 and 4, skipping the Stone in slot 1.
        assertEquals("ENDER_PEARL x16", slot(player.getInventory(), 0));
        assertEquals("ENDER_PEARL x16", slot(player.getInventory(), 2));
        assertEquals("ENDER_PEARL x16", slot(player.getInventory(), 3));
        assertEquals("ENDER_PEARL x9", slot(player.getInventory(), 4));
    }

    @Test
    void priceStringPattern() {
        // A valid price is a dollar sign, then digits with at most one dot and at least one digit,
        // then /ea.
        for (String price : new String[] {"$1.0/ea", "$5/ea", "$.5/ea", "$5./ea", "$10.25/ea"}) {
            assertTrue(EmpyrealShop.isValidPriceString(price), price);
        }
        for (String price : new String[] {"1.0", "$1.0", "$1.0/each", "$/ea", "$./ea", "$1.2.3/ea", "$-1/ea"}) {
            assertFalse(EmpyrealShop.isValidPriceString(price), price);
        }
    }

    @Test
    void disableLogs() {
        server.disable();
        logHandler.flush();
        assertTrue(log.toString().contains("EmpyrealShop has been disabled"));
    }
}
