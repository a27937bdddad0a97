// Stand-in for Minecraft's BushBlock, with only the members this mod calls.
package net.minecraft.world.level.block;

public class BushBlock extends Block {
    public BushBlock(final Properties properties) {
        super(properties);
    }
}
