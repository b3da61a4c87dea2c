// Stand-in for Bukkit's Sign: a copy of a sign block's text that update() writes back.
package org.bukkit.block;

import org.bukkit.Material;

public class Sign {
    private final Block block;
    private final String[] lines;

    Sign(Block block) {
        this.block = block;
        this.lines = block.lines.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    public boolean update() {
        if (block.getType() != Material.WALL_SIGN) {
            return false;
        }
        System.arraycopy(lines, 0, block.lines, 0, lines.length);
        return true;
    }
}
