// Stand-in for Bukkit's Material: a few blocks and items, with their max stack sizes.
package org.bukkit;

public enum Material {
    AIR(0), WALL_SIGN(16), STONE(64), DIAMOND(64), REDSTONE(64), ENDER_PEARL(16);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
