// Stand-in for Minecraft's CakeBlock, with only the members this mod calls.
package net.minecraft.world.level.block;

public class CakeBlock extends Block {
    public CakeBlock(final Properties properties) {
        super(properties);
    }
}
