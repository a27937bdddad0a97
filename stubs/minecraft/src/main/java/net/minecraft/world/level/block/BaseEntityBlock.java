// Stand-in for Minecraft's BaseEntityBlock, with only the members this mod calls.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(final Properties properties) {
        super(properties);
    }
}
