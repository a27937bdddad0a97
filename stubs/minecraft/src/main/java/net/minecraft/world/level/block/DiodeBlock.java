// Stand-in for Minecraft's DiodeBlock (repeaters and comparators), with only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class DiodeBlock extends Block {
    protected DiodeBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** isDiode */
    public static boolean m_52586_(final BlockState state) { return state.m_60734_() instanceof DiodeBlock; }
}
