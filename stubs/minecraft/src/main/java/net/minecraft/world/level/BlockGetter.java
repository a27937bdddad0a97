// Stand-in for Minecraft's BlockGetter: what a block's shape is asked in, with only the members this mod calls.
package net.minecraft.world.level;

public interface BlockGetter {
}
