// Stand-in for Minecraft's LeavesBlock, with only the members this mod calls.
package net.minecraft.world.level.block;

public class LeavesBlock extends Block {
    public LeavesBlock(final Properties properties) {
        super(properties);
    }
}
