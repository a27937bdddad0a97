// Stand-in for Minecraft's BlockEntityType: a factory and the blocks it serves, with only the members this mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    private BlockEntityType(final BlockEntitySupplier<? extends T> factory, final Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(final BlockEntitySupplier<? extends T> factory, final Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** of */
        public static <T extends BlockEntity> Builder<T> m_155273_(final BlockEntitySupplier<? extends T> factory, final Block... blocks) {
            // Set.of throws IllegalArgumentException when a block is passed twice, while
            // Minecraft's Builder.of collects the blocks with ImmutableSet.copyOf, which drops
            // duplicates.
            return new Builder<>(factory, Set.of(blocks));
        }

        /** build: the data fixer type is unused here */
        public BlockEntityType<T> m_58966_(final Object dataType) {
            return new BlockEntityType<>(this.factory, this.validBlocks);
        }
    }
}
