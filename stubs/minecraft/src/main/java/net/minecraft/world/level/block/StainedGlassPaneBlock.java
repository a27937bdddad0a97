// Stand-in for Minecraft's StainedGlassPaneBlock, with only the members this mod calls.
package net.minecraft.world.level.block;

public class StainedGlassPaneBlock extends Block {
    public StainedGlassPaneBlock(final Properties properties) {
        super(properties);
    }
}
