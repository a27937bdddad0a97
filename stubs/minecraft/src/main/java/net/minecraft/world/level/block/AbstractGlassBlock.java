// Stand-in for Minecraft's AbstractGlassBlock, with only the members this mod calls.
package net.minecraft.world.level.block;

public class AbstractGlassBlock extends Block {
    public AbstractGlassBlock(final Properties properties) {
        super(properties);
    }
}
