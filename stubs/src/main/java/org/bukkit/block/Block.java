// Stand-in for Bukkit's Block: a block of a type, with a sign's text.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Material;

public class Block {
    private Material type;
    final String[] lines = {"", "", "", ""};

    public Block(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public Sign getState() {
        return new Sign(this);
    }

    public boolean breakNaturally() {
        type = Material.AIR;
        Arrays.fill(lines, "");
        return true;
    }
}
